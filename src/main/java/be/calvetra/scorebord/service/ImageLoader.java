/*
 * Rebuilds two combined sponsor-logo JPEGs in a folder whenever a logo file is newer than the
 * print image. Logos are .jpg files whose names start with two digits. They are sorted, cut to
 * ten, padded with blanco.jpg up to ten, and drawn side by side. The match-sheet image uses
 * full-size logos in two rows. The print image uses logos scaled to fit 250 by 180 in one row. An
 * IOException is printed, not thrown.
 */
package be.calvetra.scorebord.service;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageLoader {
    private final static Logger LOGGER = Logger.getLogger(ImageLoader.class);

    public static void check(String aFolder) {
        List<String> theImageNames = new ArrayList<>();
        // This file's modification time is the reference for every logo. If it is missing,
        // isUpToDate already starts false.
        File thePrintFile = new File(aFolder + File.separator + "sponsors_voor_print.jpg");
        boolean isUpToDate = thePrintFile.exists();
        // aFolder must be an existing directory, because File.list returns null otherwise.
        String[] theNames = new File(aFolder).list();
        for (String theFileName : theNames) {
            String theName = theFileName.toLowerCase();
            // Two digits plus ".jpg" make 6 characters, so at least one more is needed. For
            // example, "01a.jpg" counts as a logo and "01.jpg" does not.
            if (theName.endsWith(".jpg") && theName.length() > 6 && Character.isDigit(theName.charAt(0)) && Character.isDigit(theName.charAt(1))) {
                String theImageName = aFolder + File.separator + theFileName;
                theImageNames.add(theImageName);
                File theImageFile = new File(theImageName);
                if (theImageFile.lastModified() > thePrintFile.lastModified()) {
                    isUpToDate = false;
                }
            }
        }
        if (isUpToDate) {
            LOGGER.debug("Logo's up to date.");
            return;
        }
        LOGGER.debug("New logo's available.  Recreating images...");
        // Every path has the same folder prefix, so the order follows the file names, for example
        // "02..." before "10...".
        Collections.sort(theImageNames);
        if (theImageNames.size() > 10) theImageNames = theImageNames.subList(0, 10);
        while (theImageNames.size() < 10) {
            theImageNames.add(aFolder + File.separator + "blanco.jpg");
        }
        try {
            // make print images
            File theDestination = new File(aFolder + File.separator + "sponsors_voor_print.jpg");
            // Both old outputs are deleted before drawing. If an error follows, they stay deleted.
            theDestination.delete();
            File theWedstrijdDestination = new File(aFolder + File.separator + "sponsors_voor_print_wedstrijdblad.jpg");
            theWedstrijdDestination.delete();
            List<Image> theImages = new ArrayList<>();
            List<Image> theResizedImages = new ArrayList<>();
            double theTotalWidth = 0;
            double theMaxHeight = 0;
            for (String theImageName : theImageNames) {
                try (FileInputStream theStream = new FileInputStream(new File(theImageName))) {
                    // First pass at natural size, only to sum the widths and find the tallest
                    // height for the sheet layout.
                    Image im = new Image(theStream);
                    theTotalWidth += im.getWidth();
                    theMaxHeight = Math.max(theMaxHeight, im.getHeight());
                    theImages.add(im);
                }
            }
            for (String theImageName : theImageNames) {
                try (FileInputStream theStream = new FileInputStream(new File(theImageName))) {
                    // Second pass with each image scaled to fit 250x180, keeping its aspect ratio
                    // and using smooth scaling.
                    Image im = new Image(theStream, 250, 180, true, true);
                    theResizedImages.add(im);
                }
            }
            // The match sheet image is half the total width and two rows high. With ten logos 300
            // px wide, it is 1500 px wide. Before the sixth logo theX is 1500, and 1500+300 > 1500
            // starts row two.
            theTotalWidth = theTotalWidth / 2;
            // Two rows of the tallest logo's height. Width and height are cut to whole pixels.
            BufferedImage img = new BufferedImage((int) theTotalWidth, 2 * (int) theMaxHeight, BufferedImage.TYPE_INT_RGB);
            int theX = 0;
            int theY = 0;
            for (Image theImage : theImages) {
                if (theImage != null) {
                    // The theX > 0 test keeps at least one logo per row, even one wider than the
                    // whole image.
                    if (theX > 0 && theX + theImage.getWidth() > theTotalWidth) {
                        theX = 0;
                        theY = (int) (theY + theMaxHeight);
                    }
                    img.createGraphics().drawImage(SwingFXUtils.fromFXImage(theImage, null), theX, theY, null);
                    theX = (int) (theX + theImage.getWidth());
                }
            }
            ImageIO.write(img, "jpg", theWedstrijdDestination);

            // Same width as the sheet image and half the tallest original height. The scaled logos
            // are drawn left to right on one row at y = 0, and whatever falls outside the image is
            // clipped.
            img = new BufferedImage((int) theTotalWidth, (int) theMaxHeight / 2, BufferedImage.TYPE_INT_RGB);
            theX = 0;
            theY = 0;
            for (Image theImage : theResizedImages) {
                if (theImage != null) {
                    img.createGraphics().drawImage(SwingFXUtils.fromFXImage(theImage, null), theX, theY, null);
                    theX = (int) (theX + theImage.getWidth());
                }
            }
            ImageIO.write(img, "jpg", theDestination);
            LOGGER.debug("Images created.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
