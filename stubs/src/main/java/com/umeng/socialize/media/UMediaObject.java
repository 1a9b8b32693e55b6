// Stand-in for the Umeng social SDK's UMediaObject (anything a controller can share).
package com.umeng.socialize.media;

public interface UMediaObject {}
