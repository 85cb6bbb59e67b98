package com.ralmevo.zj_c.my;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Fixtures of the "my" tests. */
abstract class MyBase extends AppTest {

    /** The stored user of a sign-in answer. */
    static JsonObject stored(JSONObject user) {
        return BACKEND.store().user(user.optLong("userId"));
    }

    /** A small JPEG photo in the app's files, as a picker hands back. */
    static File photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
