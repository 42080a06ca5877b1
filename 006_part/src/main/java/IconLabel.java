/*
 * Pairs an Icon on the left with a text label in one panel and passes setIcon through to the icon.
 */
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;

class IconLabel extends Panel {
	Icon icon;
	Label label;

	IconLabel (Image iconImage[], String text) {
		super();
		setLayout (new BorderLayout());

		this.icon = new Icon (iconImage);
		add ("West", this.icon);

		this.label = new Label (text);
		add ("Center", this.label);
	}
	public void setIcon (int iconNo) {
		this.icon.setIcon (iconNo);
	}
}
