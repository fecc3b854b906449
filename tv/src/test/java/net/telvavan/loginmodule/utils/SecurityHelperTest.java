/*
 * Checks SecurityHelper's round trip of a LoginUser through a private file. The stored text must
 * not show the plain nickname, and a fresh helper must read the fields back. A subclass must keep
 * its own field. A foreign file content makes get throw IllegalStateException, and an unwritable
 * path makes save throw it.
 */
package net.telvavan.loginmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import net.telvavan.loginmodule.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SecurityHelper keeps the login user encrypted in a private file and reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityHelperTest {

    @Test
    public void savesTheUserEncryptedAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        LoginUser user = new LoginUser();
        user.setUid("1");
        user.setNickname("amal");
        user.setEmail("amal@example.org");
        user.setLoginToken("token-1");
        new SecurityHelper<>(context, LoginUser.class).save(user);

        // FileUtils reads the file that SecurityHelper wrote, so the raw stored content can be
        // checked for the plain nickname.
        String stored = new FileUtils(context).readFromFile(context);
        assertFalse(stored.contains("amal"));
        // A new helper is used, so the values must come from the file and not from the first
        // helper.
        LoginUser read = new SecurityHelper<>(context, LoginUser.class).get();
        assertEquals("1", read.getUid());
        assertEquals("amal@example.org", read.getEmail());
        assertEquals("token-1", read.getLoginToken());

        // Once the file holds text that save did not write, get must fail rather than return a
        // user.
        new FileUtils(context).writeToFile("not what save wrote");
        assertThrows(IllegalStateException.class, () -> new SecurityHelper<>(context, LoginUser.class).get());
    }

    /** An app's own user class, as LoginUser's comment allows. */
    public static class Member extends LoginUser {
        /**
         * This field comes back only if the helper stores the concrete class it was given.
         */
        String plan;
    }

    @Test
    public void aSubclassOfTheUserComesBackWithItsOwnFields() {
        Context context = RuntimeEnvironment.getApplication();
        Member member = new Member();
        member.setUid("2");
        member.plan = "gold";
        new SecurityHelper<>(context, Member.class).save(member);

        Member read = new SecurityHelper<>(context, Member.class).get();
        assertEquals("2", read.getUid());
        assertEquals("gold", read.plan);
    }

    @Test
    public void saveThatCannotWriteTheFileThrows() {
        Context context = RuntimeEnvironment.getApplication();
        // A directory at the file's path makes the write fail, and the setup is valid only if
        // mkdirs succeeds.
        assertTrue(new java.io.File(context.getFilesDir(), "login_user.dat").mkdirs());
        LoginUser user = new LoginUser();
        user.setUid("1");
        assertThrows(IllegalStateException.class, () -> new SecurityHelper<>(context, LoginUser.class).save(user));
    }
}
