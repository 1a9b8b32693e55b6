package com.ixraren.jixue.dialog.channel;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * Maps a contact type to the chat category the chat screen switches on. Contact types: 1 student,
 * 2 tutor, 100 xuetuan channel, 101 the xuetuan admin, 102 private messages.
 */
public class ChannelResolver {

    /**
     * For the tutor app (userType 2): 1 → 10, 2 → 11, 100 → 12. For the student app: 1 → 1,
     * 2 → 0, 100 → 2. 101 → 20 and 102 → 21 for both. Any other type gives -1, which the chat
     * screen closes on.
     */
    public static int getCategory(int contactType) {
        boolean tutor = TupoApplication.userType == 2;
        switch (contactType) {
            case 1:
                return tutor ? 10 : 1;
            case 2:
                return tutor ? 11 : 0;
            case 100:
                return tutor ? 12 : 2;
            case 101:
                return 20;
            case 102:
                return 21;
            default:
                return -1;
        }
    }
}
