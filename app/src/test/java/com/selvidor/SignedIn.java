/*
 * Posts a password sign-in form with HttpURLConnection straight to the test API server, outside
 * the app's request queue. It reads the whole reply, parses it with the app's SignInParser and
 * stores it with ShareFileUtils. It must run after StandInServers has set SERVER_IP, because the
 * URL is built from it.
 */
package com.selvidor;

import com.selvidor.data.SignInBean;
import com.selvidor.net.RequestConstants;
import com.selvidor.parser.SignInParser;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Signs a seeded user in on the stand-in server and stores the session as the app does after
 * sign-in, for tests whose job starts behind sign-in.
 */
public class SignedIn {

    public static SignInBean as(String email, String password) throws Exception {
        // The password is sent as its MD5 and only the email is URL-encoded.
        String form = "type=password&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + MD5Utils.md5(password);
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestConstants.SERVER_IP + "/v1/auth/signin").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        // getInputStream throws on an HTTP error status, so a rejected sign-in fails the calling
        // test here.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        SignInBean bean = (SignInBean) new SignInParser().parse(body.toString("UTF-8"));
        ShareFileUtils.saveUserData(bean);
        return bean;
    }
}
