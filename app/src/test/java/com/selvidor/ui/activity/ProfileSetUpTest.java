/*
 * Drives a first-time mobile sign-up through the app's own activities with Robolectric and checks
 * both the stored preferences and the server records kept by the StandInServers rule. The first
 * test chains screens by taking each intent the launching activity started, building the next
 * activity from it, and handing its result back with receiveResult. The order of those calls
 * follows the order a user moves through the screens. The second test edits the users table
 * directly to plant an id, then checks that the set-up screen refuses an id that differs from it
 * only in letter case.
 */
package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.SignInBean;
import com.selvidor.net.RequestConstants;
import com.selvidor.util.ShareFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Mobile sign-in with a new account, then the first-login profile: avatar cropped and uploaded
 * (Qiniu to the stand-in), user id and nickname saved on the server, then the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetUpTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * StandInServers; the tests read and change the server tables through servers.api.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    /** In native graphics, as on a device: the crop decodes the picked file for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewMobileAccountSetsUpItsProfileAndAvatar() throws Exception {
        // The landing reads a last-known location, so one is set before the activity is built;
        // this test never checks the coordinates.
        StartAndSignInTest.locateAt(39.91, 116.40);
        DefaultActivity landing = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        landing.findViewById(R.id.mobile_login).performClick();
        // Robolectric records the intent instead of launching it. The same intent object is later
        // passed to receiveResult, which is how the landing's pending request is matched.
        Intent toSms = shadowOf(landing).getNextStartedActivity();

        // The code the user reads on her phone.
        final SMSRegisterActivity sms = Robolectric.buildActivity(SMSRegisterActivity.class, toSms).setup().get();
        ((EditText) sms.findViewById(R.id.edit_cell)).setText("13900000009");
        sms.findViewById(R.id.txt_send_code).performClick();
        // The code is read back from the server's record for country code 86 and this number, so
        // the test waits until the send click has reached the server and the lookup is no longer
        // null.
        await(() -> servers.api.smsCode("86", "13900000009") != null);
        ((EditText) sms.findViewById(R.id.edit_code)).setText(servers.api.smsCode("86", "13900000009"));
        sms.findViewById(R.id.button_login).performClick();
        // Sign-in finishes asynchronously, so the screen's finish is awaited before its result
        // intent is read.
        await(() -> sms.isFinishing());
        Intent next = shadowOf(sms).getResultIntent();
        // The result marks the account as new, and the id the sign-in stored in preferences still
        // has isInit 0 on the server, meaning no profile has been set up yet.
        assertTrue(next.getBooleanExtra("isNew", false));
        final long id = Long.parseLong(ShareFileUtils.getString("id", ""));
        assertEquals(0, servers.api.user(id).getIntValue("isInit"));

        // Handing the SMS screen's result back to the landing makes it open the profile set-up
        // screen, whose intent is taken next.
        shadowOf(landing).receiveResult(toSms, Activity.RESULT_OK, next);
        Intent toInit = shadowOf(landing).getNextStartedActivity();
        final InitUserInfoActivity init = Robolectric.buildActivity(InitUserInfoActivity.class, toInit).setup().get();

        // A photo picked from the gallery, then cropped.
        File photo = new File(init.getCacheDir(), "picked.jpg");
        // A 600 by 400 JPEG filled with one colour at quality 90 is written to the cache directory
        // to serve as the gallery pick.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        init.findViewById(R.id.img_avatar).performClick();
        Intent toPicker = shadowOf(init).getNextStartedActivity();
        assertEquals(SelectLocalImagesActivity.class.getName(), toPicker.getComponent().getClassName());
        // The picker is never run. Its result is delivered directly with result code 10005 and a
        // local_image_path extra, after which the next started intent is the crop screen.
        shadowOf(init).receiveResult(toPicker, 10005, new Intent().putExtra("local_image_path", photo.getPath()));
        Intent toCrop = shadowOf(init).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.txt_done).performClick();
        // The crop screen's own result code and intent are passed back unchanged, so the set-up
        // screen receives the file the crop wrote, named by image_output_path in the crop intent.
        shadowOf(init).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ((EditText) init.findViewById(R.id.edit_name)).setText("Newbie");
        ((EditText) init.findViewById(R.id.edit_user_name)).setText("Newbie_01");
        // With the cropped avatar and both names in place, the save button must be enabled before
        // it is clicked.
        assertTrue(init.findViewById(R.id.button_login).isEnabled());
        init.findViewById(R.id.button_login).performClick();
        await(() -> init.isFinishing());

        JSONObject user = servers.api.user(id);
        // The id typed as Newbie_01 is stored lower-cased as newbie_01, while the nickname keeps
        // its case.
        assertEquals("newbie_01", user.getString("userName"));
        assertEquals("Newbie", user.getString("nickName"));
        String avatar = user.getString("avatar");
        // The avatar URL must start with the file bucket, then the avatar root path, then the user
        // id and a slash; the rest of the name is not fixed. The URL is passed as the assertion
        // message so a wrong prefix is printed.
        assertTrue(avatar, avatar.startsWith(RequestConstants.FILE_BUCKET + RequestConstants.UPLOAD_FILE_ROOT_PATH_AVATAR + id + "/"));
        // Dropping the bucket prefix leaves the key the upload was stored under. The stored bytes
        // must equal the cropped output file byte for byte.
        byte[] uploaded = servers.api.uploadedFile(avatar.substring(RequestConstants.FILE_BUCKET.length()));
        assertArrayEquals(Files.readAllBytes(new File(toCrop.getStringExtra("image_output_path")).toPath()), uploaded);
        assertEquals("newbie_01", ShareFileUtils.getString("thelID", ""));
        assertEquals(avatar, ShareFileUtils.getString("avatar", ""));
        // Her profile shows the avatar from the file host.
        Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", "" + id)).setup();
        // Opening the user's profile by id must load that same URL as its picture, so the test
        // waits until pictureShown reports it.
        await(() -> StandInServers.pictureShown(avatar));

        // has_logged is still false after the profile is saved. It becomes true only when the
        // landing gets the set-up screen's OK and starts the tabs.
        assertFalse(ShareFileUtils.getBoolean("has_logged", true));
        // A null data intent is passed here; RESULT_OK on the set-up request alone sends the
        // landing on to the tabs.
        shadowOf(landing).receiveResult(toInit, Activity.RESULT_OK, null);
        assertEquals(TheLTabActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShareFileUtils.getBoolean("has_logged", false));
    }

    @Test
    public void aUserIdTakenInAnyCaseIsRefused() throws Exception {
        // The users table is edited in place so that user 100001 holds the lower-case id lin_0001.
        // The typed LIN_0001 therefore collides with it only when the check ignores case.
        for (JSONObject user : servers.api.table("users")) {
            if (user.getLongValue("id") == 100001) {
                user.put("userName", "lin_0001");
            }
        }
        // The screen is opened with a signed-in bean, as the landing would pass it, which skips
        // the SMS steps. The same bean later supplies the id that user 100005 must still hold.
        SignInBean kai = SignedIn.as("kai@example.com", "123456");
        Intent toInit = new Intent().putExtra("user_bean", kai);
        final InitUserInfoActivity init = Robolectric.buildActivity(InitUserInfoActivity.class, toInit).setup().get();
        ((EditText) init.findViewById(R.id.edit_user_name)).setText("LIN_0001");
        init.findViewById(R.id.button_login).performClick();

        final String taken = init.getString(R.string.updatauserinfo_activity_username_exists);
        // The refusal is the username-exists string shown as a toast. The screen must stay open,
        // and the server must keep the id from the sign-in bean.
        await(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(init.isFinishing());
        assertEquals(kai.userBean.userName, servers.api.user(100005).getString("userName"));
    }
}
