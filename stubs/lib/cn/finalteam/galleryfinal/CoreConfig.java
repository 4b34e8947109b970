/* Stand-in for the GalleryFinal photo picker, written for this project: the picker's set-up
 * (context, image loader, theme, default options, scroll listener). */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
	final Context context;
	final ImageLoader imageLoader;
	final ThemeConfig themeConfig;
	final FunctionConfig functionConfig;
	final PauseOnScrollListener pauseOnScrollListener;

	private CoreConfig(Builder builder) {
		context = builder.context;
		imageLoader = builder.imageLoader;
		themeConfig = builder.themeConfig;
		functionConfig = builder.functionConfig;
		pauseOnScrollListener = builder.pauseOnScrollListener;
		if (pauseOnScrollListener != null) {
			pauseOnScrollListener.context = context;
		}
	}

	public static class Builder {
		private final Context context;
		private final ImageLoader imageLoader;
		private final ThemeConfig themeConfig;
		private FunctionConfig functionConfig;
		private PauseOnScrollListener pauseOnScrollListener;

		public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
			this.context = context;
			this.imageLoader = imageLoader;
			this.themeConfig = themeConfig;
		}

		public Builder setFunctionConfig(FunctionConfig functionConfig) {
			this.functionConfig = functionConfig;
			return this;
		}

		public Builder setPauseOnScrollListener(PauseOnScrollListener pauseOnScrollListener) {
			this.pauseOnScrollListener = pauseOnScrollListener;
			return this;
		}

		public CoreConfig build() {
			return new CoreConfig(this);
		}
	}
}
