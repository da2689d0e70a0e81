/*
 * Checks rules that sit below the screens: MyPage's input-length rules, seen through which of the
 * send button and the guide text is visible, the exact bytes VolleyMultipartRequest writes, and
 * FcFunc.getPicture on a uri with no gallery row. check sets a box's text and asserts the pair of
 * visibilities, with the text as the failure message, so a failing case names its input.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.brinora.moogab.kpop_world.Activity.MyPage;
import com.brinora.moogab.kpop_world.Fc.Fc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Rules under jobs 11-12: MyPage's name and status length rules; VolleyMultipartRequest's body. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    static { TestSupport.server(); }

    @After
    public void settle() { TestSupport.settle(); }

    /**
     * An allowed text shows the send button and hides the guide; any other shows the guide and
     * hides the button.
     */
    private static void check(EditText box, String text, View ok, View guide, boolean allowed) {
        box.setText(text);
        assertEquals(text, allowed ? View.VISIBLE : View.INVISIBLE, ok.getVisibility());
        assertEquals(text, allowed ? View.INVISIBLE : View.VISIBLE, guide.getVisibility());
    }

    /** MyPage: a name of 2-12 characters (trimmed) and a status of up to 30 can be sent; others show the guide; the stored text hides the button. */
    @Test
    public void nameAndStatusLengthRules() throws Exception {
        String name = "Ru" + System.nanoTime() % 100000;
        UserJobsTest.newUser(name);
        MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
        EditText nameBox = page.findViewById(R.id.displayName), status = page.findViewById(R.id.statusMessage);
        // The profile answer must arrive first, so each later case is compared with the stored
        // name.
        waitFor(() -> nameBox.getText().toString().equals(name));
        View nameOk = page.findViewById(R.id.displayNameEdit), nameGuide = page.findViewById(R.id.guide_displayName);
        check(nameBox, "ab", nameOk, nameGuide, true);
        check(nameBox, "abcdefghijkl", nameOk, nameGuide, true);
        check(nameBox, "a", nameOk, nameGuide, false);
        assertEquals("Min 2 ~ max 12 characters", ((TextView) nameGuide).getText().toString());
        check(nameBox, "abcdefghijklm", nameOk, nameGuide, false);
        // Trimmed, this is one character, below the minimum of 2.
        check(nameBox, "  a  ", nameOk, nameGuide, false);
        // Trimmed, this equals the stored name, so there is nothing to send and the button hides.
        nameBox.setText(" " + name);
        assertEquals(View.INVISIBLE, nameOk.getVisibility());

        View statusOk = page.findViewById(R.id.statusMessageEdit), statusGuide = page.findViewById(R.id.guide_statusMessage);
        // Exactly 30 characters, the longest status allowed; one more character fails, and the
        // guide text ends with the limit.
        String thirty = "abcdefghij0123456789abcdefghij";
        check(status, thirty, statusOk, statusGuide, true);
        check(status, thirty + "k", statusOk, statusGuide, false);
        assertTrue(((TextView) statusGuide).getText().toString().endsWith("30"));
        check(status, "x", statusOk, statusGuide, true);
        // An empty status also hides the send button.
        status.setText("");
        assertEquals(View.INVISIBLE, statusOk.getVisibility());
    }

    /** VolleyMultipartRequest: text parts from getParams, then file parts from getByteData, then the closing boundary named in the content type. */
    @Test
    public void multipartBody() throws Exception {
        // The bytes 0x89, 0 and 0xff check that the file part is copied byte for byte.
        byte[] pic = {(byte) 0x89, 'P', 0, (byte) 0xff};
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "http://127.0.0.1/", null, null) {
            @Override
            protected Map<String, String> getParams() {
                // LinkedHashMap fixes the part order, so the expected bytes can be built in the
                // same order.
                Map<String, String> m = new LinkedHashMap<>();
                m.put("userId", "7");
                // The Korean text checks that text parts are written as UTF-8.
                m.put("name", "민 a");
                return m;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return Collections.singletonMap("pic", new DataPart("p.png", pic));
            }
        };
        String type = request.getBodyContentType();
        assertTrue(type, type.startsWith("multipart/form-data;boundary="));
        // b is the boundary from the content type with two dashes in front; each part is b, CRLF,
        // a Content-Disposition header, a blank line, then the value and CRLF, and the file part
        // adds a filename and no Content-Type line.
        String b = "--" + type.substring(type.indexOf('=') + 1), head = b + "\r\nContent-Disposition: form-data; name=\"";
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write((head + "userId\"\r\n\r\n7\r\n" + head + "name\"\r\n\r\n민 a\r\n" + head + "pic\"; filename=\"p.png\"\r\n\r\n").getBytes(UTF_8));
        want.write(pic);
        // After the last part comes CRLF, then the boundary closed with two more dashes.
        want.write(("\r\n" + b + "--\r\n").getBytes(UTF_8));
        assertArrayEquals(want.toByteArray(), request.getBody());

        // With the default getParams and getByteData, the body is only the closing boundary.
        VolleyMultipartRequest empty = new VolleyMultipartRequest(Request.Method.POST, "http://127.0.0.1/", null, null);
        String emptyType = empty.getBodyContentType();
        assertEquals("--" + emptyType.substring(emptyType.indexOf('=') + 1) + "--\r\n", new String(empty.getBody(), UTF_8));
    }

    /** FcFunc.getPicture: a picture the gallery has no row for gives no bitmap. */
    @Test
    public void pictureNotInGallery() {
        assertNull(new Fc(RuntimeEnvironment.getApplication()).getFunc().getPicture(Uri.parse("content://gallery/9")));
    }
}
