/* Stand-in for the small-video recorder library (mabeijianxi.camera), written for this project: the
 * recording options, passed to MediaRecorderActivity as an intent extra. */
package mabeijianxi.camera.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {
	final boolean doH264Compress;
	final int smallVideoWidth;
	final int smallVideoHeight;
	final int recordTimeMax;
	final int recordTimeMin;
	final int maxFrameRate;
	final int minFrameRate;
	final int captureThumbnailsTime;

	private MediaRecorderConfig(Buidler buidler) {
		doH264Compress = buidler.doH264Compress;
		smallVideoWidth = buidler.smallVideoWidth;
		smallVideoHeight = buidler.smallVideoHeight;
		recordTimeMax = buidler.recordTimeMax;
		recordTimeMin = buidler.recordTimeMin;
		maxFrameRate = buidler.maxFrameRate;
		minFrameRate = buidler.minFrameRate;
		captureThumbnailsTime = buidler.captureThumbnailsTime;
	}

	public static class Buidler {
		private boolean doH264Compress;
		private int smallVideoWidth;
		private int smallVideoHeight;
		private int recordTimeMax;
		private int recordTimeMin;
		private int maxFrameRate;
		private int minFrameRate;
		private int captureThumbnailsTime;

		public Buidler doH264Compress(boolean doH264Compress) {
			this.doH264Compress = doH264Compress;
			return this;
		}

		public Buidler smallVideoWidth(int smallVideoWidth) {
			this.smallVideoWidth = smallVideoWidth;
			return this;
		}

		public Buidler smallVideoHeight(int smallVideoHeight) {
			this.smallVideoHeight = smallVideoHeight;
			return this;
		}

		public Buidler recordTimeMax(int recordTimeMax) {
			this.recordTimeMax = recordTimeMax;
			return this;
		}

		public Buidler recordTimeMin(int recordTimeMin) {
			this.recordTimeMin = recordTimeMin;
			return this;
		}

		public Buidler maxFrameRate(int maxFrameRate) {
			this.maxFrameRate = maxFrameRate;
			return this;
		}

		public Buidler minFrameRate(int minFrameRate) {
			this.minFrameRate = minFrameRate;
			return this;
		}

		public Buidler captureThumbnailsTime(int captureThumbnailsTime) {
			this.captureThumbnailsTime = captureThumbnailsTime;
			return this;
		}

		public MediaRecorderConfig build() {
			return new MediaRecorderConfig(this);
		}
	}
}
