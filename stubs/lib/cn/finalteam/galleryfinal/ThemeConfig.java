/* Stand-in for the GalleryFinal photo picker, written for this project: the picker's look. It has no
 * screen, so a theme is only a named value. */
package cn.finalteam.galleryfinal;

public class ThemeConfig {
	public static final ThemeConfig TITLE = new ThemeConfig();

	private ThemeConfig() {
	}
}
