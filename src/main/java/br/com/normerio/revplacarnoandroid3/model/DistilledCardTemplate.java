package br.com.normerio.revplacarnoandroid3.model;

/**
 * A card template sized for one card matrix and screen; the image size is in dp.
 */
public class DistilledCardTemplate {

	public static class Image {
		public final int width, height;

		Image(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public final Image image;

	DistilledCardTemplate(int width, int height) {
		image = new Image(width, height);
	}
}
