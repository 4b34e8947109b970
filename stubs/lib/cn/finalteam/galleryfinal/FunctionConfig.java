/* Stand-in for the GalleryFinal photo picker, written for this project: the options of one pick
 * (max count, camera/preview switches, photos already selected). */
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class FunctionConfig {
	final int mutiSelectMaxSize;
	final boolean enableCamera;
	final boolean enablePreview;
	final List<PhotoInfo> selected;

	private FunctionConfig(Builder builder) {
		mutiSelectMaxSize = builder.mutiSelectMaxSize;
		enableCamera = builder.enableCamera;
		enablePreview = builder.enablePreview;
		selected = builder.selected == null ? null : new ArrayList<PhotoInfo>(builder.selected);
	}

	public static class Builder {
		private int mutiSelectMaxSize = Integer.MAX_VALUE;
		private boolean enableCamera;
		private boolean enablePreview;
		private List<PhotoInfo> selected;

		public Builder setMutiSelectMaxSize(int mutiSelectMaxSize) {
			this.mutiSelectMaxSize = mutiSelectMaxSize;
			return this;
		}

		public Builder setEnableCamera(boolean enableCamera) {
			this.enableCamera = enableCamera;
			return this;
		}

		public Builder setEnablePreview(boolean enablePreview) {
			this.enablePreview = enablePreview;
			return this;
		}

		public Builder setSelected(List<PhotoInfo> selected) {
			this.selected = selected;
			return this;
		}

		public FunctionConfig build() {
			return new FunctionConfig(this);
		}
	}
}
