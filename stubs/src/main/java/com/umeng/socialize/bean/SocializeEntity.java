// Stand-in for the Umeng social SDK's SocializeEntity: names the controller a callback came from.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String mDescriptor;

    public SocializeEntity(String descriptor) { mDescriptor = descriptor; }
}
