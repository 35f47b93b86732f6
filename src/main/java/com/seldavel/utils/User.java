package com.seldavel.utils;

/**
 * A row of DataBaseHelperUser's user table. The inner classes are the rows of its other tables.
 */
public class User {

	private String localID, userID, createDate, facebookID, profilePic, name, surname, email, phone;

	public User() {
	}

	/**
	 * Takes the user table's columns in their order. The table has no columns for the last three
	 * values, so they are not kept.
	 */
	public User(String localID, String userID, String createDate, String facebookID, String profilePic, String name, String surname, String email, String phone, String unused1, String unused2, String unused3) {
		this.localID = localID;
		this.userID = userID;
		this.createDate = createDate;
		this.facebookID = facebookID;
		this.profilePic = profilePic;
		this.name = name;
		this.surname = surname;
		this.email = email;
		this.phone = phone;
	}

	public String getFacebookID() {
		return facebookID;
	}

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	public String getEmail() {
		return email;
	}

	public class RemindMe {
		private String remindId, email, note, dateToRemind, imgPath, imgThumbPath, createDate;

		public RemindMe(String remindId, String email, String note, String dateToRemind, String imgPath, String imgThumbPath, String createDate) {
			this.remindId = remindId;
			this.email = email;
			this.note = note;
			this.dateToRemind = dateToRemind;
			this.imgPath = imgPath;
			this.imgThumbPath = imgThumbPath;
			this.createDate = createDate;
		}

		public String getRemindId() {
			return remindId;
		}

		public String getNote() {
			return note;
		}

		public String getDateToRemind() {
			return dateToRemind;
		}

		public String getImgPath() {
			return imgPath;
		}
	}

	public class AttractionExp {
		private String travelExpId, email, note, imgPath, latLng;

		public AttractionExp(String travelExpId, String email, String note, String imgPath, String latLng) {
			this.travelExpId = travelExpId;
			this.email = email;
			this.note = note;
			this.imgPath = imgPath;
			this.latLng = latLng;
		}

		public String getTravelExpId() {
			return travelExpId;
		}

		public String getNote() {
			return note;
		}

		public String getImgPath() {
			return imgPath;
		}

		/**
		 * The position as LatLng.toString() wrote it.
		 */
		public String getLatLng() {
			return latLng;
		}
	}

	/**
	 * flag "1" is a city (geoid set), "0" an attraction (attractionName and attractionUrl set).
	 */
	public class AttractionFav {
		private String travelFavId, email, city, country, geoid, attractionName, attractionUrl, flag;

		public AttractionFav(String travelFavId, String email, String city, String country, String geoid, String attractionName, String attractionUrl, String flag) {
			this.travelFavId = travelFavId;
			this.email = email;
			this.city = city;
			this.country = country;
			this.geoid = geoid;
			this.attractionName = attractionName;
			this.attractionUrl = attractionUrl;
			this.flag = flag;
		}

		public String getCity() {
			return city;
		}

		public String getCountry() {
			return country;
		}

		public String getGeoid() {
			return geoid;
		}

		public String getAttractionName() {
			return attractionName;
		}

		public String getAttractionUrl() {
			return attractionUrl;
		}

		public String getFlag() {
			return flag;
		}
	}

	public class Notif {
		private String notificationId, email, message, type, datetime, flag;

		public Notif(String notificationId, String email, String message, String type, String datetime, String flag) {
			this.notificationId = notificationId;
			this.email = email;
			this.message = message;
			this.type = type;
			this.datetime = datetime;
			this.flag = flag;
		}

		public String getMessage() {
			return message;
		}

		public String getType() {
			return type;
		}
	}
}
