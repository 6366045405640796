package melvotra.license3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;

/**
 * Coloured banner across the top of a dialog: a large title, a subtitle below it and an optional
 * icon on the right.
 */
public class TopBanner extends guiPanel {
	private static final long serialVersionUID = 1L;

	public TopBanner(String title, String subtitle, Color background, Icon icon) {
		// Gaps of 12 px between columns and 4 px between rows.
		super(new BorderLayout(12, 4));
		setBackground(background);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		guiLabel titleLabel = new guiLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 18f));
		// The text is black whatever background the caller gives.
		titleLabel.setForeground(Color.BLACK);
		add(titleLabel, BorderLayout.NORTH);
		// A null or empty subtitle leaves the centre empty.
		if (subtitle != null && !subtitle.isEmpty()) {
			guiLabel sub = new guiLabel(subtitle);
			sub.setForeground(Color.BLACK);
			add(sub, BorderLayout.CENTER);
		}
		if (icon != null) add(new guiLabel(icon), BorderLayout.EAST);
	}
}
