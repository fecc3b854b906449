/*
 * Response holder whose data field wraps a single User object.
 */
package net.alsatro.english.model.responses;

import net.alsatro.english.model.User;

public class UserResponse {
    public class Data {
        public User user;
    }


    public Data data;

}
