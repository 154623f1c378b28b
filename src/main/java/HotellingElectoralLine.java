/*
 * Draws a 600x50 diagram of a line split into a blue left half labelled House and a red right half
 * labelled Senate, and saves it as a JPG in the working directory.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class HotellingElectoralLine {
    final static Color lightBlue = new Color(0xcc, 0xcc, 0xff);

    public static void main(String[] args) {
        new HotellingElectoralLine();
    }

    public HotellingElectoralLine() {
        try {
            int width = 600;
            int height = 50;
            BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = (Graphics2D) bimage.getGraphics();
            g2d.setColor(lightBlue);
            g2d.fillRect(0, 0, width, height);
            g2d.setColor(Color.black);
            g2d.setStroke(new BasicStroke(2));
            // Axis at mid-height, y = 25.
            g2d.drawLine(0, height / 2, width, height / 2);
            // Each bar starts 5 pixels above the axis at y = 20 and is 50/2 - 4 = 21 pixels tall.
            g2d.drawRect(0, height / 2 - 5, width / 2, height / 2 - 4);
            g2d.setColor(Color.blue);
            g2d.fillRect(0, height / 2 - 5, width / 2, height / 2 - 4);
            g2d.setColor(Color.black);
            // Starts at x = 301 with width 600, so it runs past the right edge and is clipped by
            // the image.
            g2d.drawRect(width / 2 + 1, height / 2 - 5, width, height / 2 - 4);
            g2d.setColor(Color.red);
            g2d.fillRect(width / 2 + 1, height / 2 - 5, width, height / 2 - 4);
            g2d.setColor(Color.green);
            g2d.setStroke(new BasicStroke(1));
            // Green divider at x = 300, followed by black lines at 303 and 306.
            g2d.drawLine(width / 2, 0, width / 2, height);
            g2d.setColor(Color.black);
            g2d.drawLine(width / 2 + 3, 0, width / 2 + 3, height);
            g2d.drawLine(width / 2 + 6, 0, width / 2 + 6, height);
            g2d.setFont(new Font("Dialog", Font.BOLD, 10));
            // Labels sit above the bars at y = 15, House ending near the divider at x = 260 and
            // Senate starting at x = 310.
            g2d.drawString("House", width / 2 - 40, height / 2 - 10);
            g2d.drawString("Senate", width / 2 + 10, height / 2 - 10);
            System.out.println("writing image...");
            ImageIO.write(bimage, "JPG", new File("hotelling_electoral_line.jpg"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
