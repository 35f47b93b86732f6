package com.seldavel.utils;

/**
 * The shopping tab's banners, as the backend lists them.
 */
public class Shopping {

	public class BannerShopping {
		private String url, img;

		public BannerShopping(String title, String url, String img) {
			this.url = url;
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public String getImg() {
			return img;
		}
	}

	public class BannerProduct {
		private String url, img;

		public BannerProduct(String url, String img) {
			this.url = url;
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public String getImg() {
			return img;
		}
	}

	public class BannerHilightProduct {
		private String url, image;

		public BannerHilightProduct(String title, String url, String image) {
			this.url = url;
			this.image = image;
		}

		public String getUrl() {
			return url;
		}

		public String getImage() {
			return image;
		}
	}

	public class BannerNewArrival {
		private String url, image;

		public BannerNewArrival(String url, String image) {
			this.url = url;
			this.image = image;
		}

		public String getUrl() {
			return url;
		}

		public String getImage() {
			return image;
		}
	}
}
