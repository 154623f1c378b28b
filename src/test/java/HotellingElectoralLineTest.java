/*
 * Runs HotellingElectoralLine and samples the JPEG it saves at one point in each half of the
 * picture.
 */
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class HotellingElectoralLineTest {

	@Test
	public void drawsBlueLeftHalfAndRedRightHalf() throws Exception {
		File image = new File("hotelling_electoral_line.jpg");
		// Deleting the image first keeps one left by an earlier run from passing the test.
		image.delete();
		HotellingElectoralLine.main(new String[0]);
		BufferedImage bimage = ImageIO.read(image);
		Color left = new Color(bimage.getRGB(150, 32));
		Color right = new Color(bimage.getRGB(450, 32));
		// The colour bounds are loose because JPEG compression shifts pixel values.
		assertTrue(left.toString(), left.getBlue() > 200 && left.getRed() < 60 && left.getGreen() < 60);
		assertTrue(right.toString(), right.getRed() > 200 && right.getBlue() < 60 && right.getGreen() < 60);
	}
}
