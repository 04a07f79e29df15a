/*
 * Loads an image from the application's resources, turning an IOException into a
 * NullPointerException that names the path.
 */
package org.jalmeno.yar.tea;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 *
 * Loads images from midlet's resources
 *
 */

public final class ImageLoader {

    private ImageLoader() {
    }

    public static Image loadImage(String path) throws NullPointerException {
        // A leading slash makes the lookup absolute, so "back.png" is read as "/back.png" from the
        // resource root.
        path = "/" + path;
        try {
            InputStream in = Image.class.getResourceAsStream(path);
            try {
                return Image.createImage(in);
            } finally {
                in.close();
            }
        } catch (IOException ioe) {
            throw new NullPointerException("ImageLoader failed to load image:" + path + " " +
                    ioe.getMessage());
        }
    }

}
