package obvatia.forms;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A heading of the server dialogs: bold text on a band that fades from the heading colour on the
 * left into the background on the right.
 */
public class JABSFaddingLabelServer extends JLabel {

	private static final Color HEADING_COLOR = new Color(153, 180, 209);

	public JABSFaddingLabelServer() {
		super();
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		// Not opaque, so the label's own painting does not cover the band drawn below.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy of the graphics, disposed after the band, so the gradient paint does not carry
		// over into the text.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, HEADING_COLOR, getWidth(), 0, getBackground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		super.paintComponent(g);
	}
}
