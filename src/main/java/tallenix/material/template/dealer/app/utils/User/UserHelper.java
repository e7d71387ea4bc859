/*
 * Holds a result message, a success flag and a User. The getters replace a null message with an
 * empty string and a null user with a new User, so reads through them never return null.
 */
package tallenix.material.template.dealer.app.utils.User;

import tallenix.material.template.dealer.app.classes.User;

public class UserHelper {
    public String sMessage;
    public User user;
    public boolean bSuccess;

    public UserHelper() {
        user = new User();
    }

    public String getsMessage() {
        if (sMessage == null)
            sMessage = "";
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public User getoUser() {
        if (user == null)
            user = new User();
        return user;
    }

    /**
     * Accepts null; the next getoUser call then substitutes a fresh User.
     */
    public void setoUser(User user) {
        this.user = user;
    }
}
