/*
 * Checks that each parser turns an error reply into a DefaultBean carrying the server's error
 * fields, and that success replies are read either from a nested "data" object or from the top
 * level. The parsers are called directly on JSON strings and run under Robolectric.
 */
package com.selvidor.parser;

import static org.junit.Assert.assertEquals;

import com.selvidor.data.AdListBean;
import com.selvidor.data.BasicInfoBean;
import com.selvidor.data.DefaultBean;
import com.selvidor.data.SignInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {

    @Test
    public void errorReplyBecomesDefaultBeanWithErrorFieldsForAnyParser() throws Exception {
        // Each parser gets the same error reply, so the error branch has to hold for every one of
        // these six, not only for DefaultParser.
        BaseParser[] parsers = {new SignInParser(), new BasicInfoParser(), new AdParser(), new NearUserListParser(),
                new ReleaseMomentSucceedParser(), new DefaultParser()};
        for (BaseParser parser : parsers) {
            Object bean = parser.parse("{\"result\":\"0\",\"errcode\":\"bad_password\",\"errdesc\":\"密码错误\",\"errdesc_en\":\"Wrong password\"}");
            // The parser's simple class name is the assertion message, so a failure names the
            // parser that broke.
            assertEquals(parser.getClass().getSimpleName(), DefaultBean.class, bean.getClass());
            assertEquals("bad_password", ((DefaultBean) bean).errcode);
            assertEquals("密码错误", ((DefaultBean) bean).errdesc);
            assertEquals("Wrong password", ((DefaultBean) bean).errdesc_en);
        }
        // Callers call errcode.equals(...): a numeric code is read as text, missing fields as "".
        DefaultBean bare = (DefaultBean) new SignInParser().parse("{\"result\":0,\"errcode\":2}");
        // The numeric errcode 2 comes back as the string "2", and the absent errdesc_en comes back
        // as "".
        assertEquals("2", bare.errcode);
        assertEquals("", bare.errdesc_en);
    }

    @Test
    public void successReplyIsReadFromDataObjectOrFromTheTopLevel() throws Exception {
        // A /v1/ reply: the fields sit under "data"; a JSON null reads as unset, not "null".
        SignInBean signIn = (SignInBean) new SignInParser().parse(
                "{\"result\":\"1\",\"key\":\"outer\",\"data\":{\"key\":\"k1\",\"cell\":null,\"userBean\":{\"id\":\"100001\",\"nickName\":\"Lin\"}}}");
        // "k1" is read from "data", and the top-level "outer" is ignored, so "data" takes
        // precedence when it is present.
        assertEquals("k1", signIn.key);
        assertEquals("", signIn.cell);
        // The quoted id "100001" is read as an int, and the missing height reads as -1.
        assertEquals(100001, signIn.userBean.id);
        assertEquals(-1, signIn.userBean.height);

        // An older path: the fields sit at the top level beside "result".
        BasicInfoBean info = (BasicInfoBean) new BasicInfoParser().parse("{\"result\":1,\"level\":\"2\",\"perm\":1,\"liveFps\":15}");
        // The quoted "2" is read as the int 2, and the number 15 is read as the text "15".
        assertEquals(2, info.level);
        assertEquals("15", info.liveFps);

        // A location parser keeps only its own adverts.
        AdListBean ads = (AdListBean) new LiveRoomsAdParser().parse(
                "{\"result\":\"1\",\"adlist\":[{\"advertLocation\":\"find\"},{\"advertLocation\":\"live\",\"advertTitle\":\"Live tonight\"}]}");
        // Of the two adverts, only the one whose advertLocation is "live" is kept.
        assertEquals(1, ads.adlist.size());
        assertEquals("Live tonight", ads.adlist.get(0).advertTitle);
    }
}
