/* Stand-in for the GalleryFinal photo picker, written for this project: one picked photo (its id and
 * local path). */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
	private int photoId;
	private String photoPath;

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
