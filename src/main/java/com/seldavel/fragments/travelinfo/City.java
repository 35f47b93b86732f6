package com.seldavel.fragments.travelinfo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A city the travel screens show. The inner classes hold what is loaded for it: photos, weather
 * forecast, attractions, the flight that led to it, currency rates; Airlines is a search result.
 */
public class City {

	private String name, country, geoname_id, desc, exchangeTime;
	private ArrayList<Images> images;
	private ArrayList<Attraction> attractions;
	private ArrayList<Weather> weather;
	private ArrayList<Exchange> exchange;
	private Flight flight;

	public City() {
	}

	public City(String name, String country, String geoname_id) {
		this.name = name;
		this.country = country;
		this.geoname_id = geoname_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGeoname_id() {
		return geoname_id;
	}

	public void setGeoname_id(String geoname_id) {
		this.geoname_id = geoname_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<Images> getImages() {
		return images;
	}

	public void setImages(ArrayList<Images> images) {
		this.images = images;
	}

	public ArrayList<Attraction> getAttractions() {
		return attractions;
	}

	public void setAttractions(ArrayList<Attraction> attractions) {
		this.attractions = attractions;
	}

	public ArrayList<Weather> getWeather() {
		return weather;
	}

	public void setWeather(ArrayList<Weather> weather) {
		this.weather = weather;
	}

	public ArrayList<Exchange> getExchange() {
		return exchange;
	}

	public void setExchange(ArrayList<Exchange> exchange) {
		this.exchange = exchange;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	public void setFlight(Flight flight) {
		this.flight = flight;
	}

	public class Airlines {
		private String name, iata;

		public Airlines(String name, String iata) {
			this.name = name;
			this.iata = iata;
		}

		public String getName() {
			return name;
		}

		public String getIata() {
			return iata;
		}
	}

	public class Images {
		private String owner, image;

		public Images(String owner, String image) {
			this.owner = owner;
			this.image = image;
		}

		public String getOwner() {
			return owner;
		}

		public String getImage() {
			return image;
		}
	}

	/**
	 * One forecast day. weather_id is the weather condition id, weather_icon its icon code.
	 */
	public class Weather {
		private String day, date, weather_id, weather_icon, temp_day, temp_night;

		public Weather(String day, String date, String weather_id, String weather_icon, String temp_day, String temp_night) {
			this.day = day;
			this.date = date;
			this.weather_id = weather_id;
			this.weather_icon = weather_icon;
			this.temp_day = temp_day;
			this.temp_night = temp_night;
		}

		public String getDay() {
			return day;
		}

		public String getDate() {
			return date;
		}

		public String getWeather_icon() {
			return weather_icon;
		}

		public String getTemp_day() {
			return temp_day;
		}

		public String getTemp_night() {
			return temp_night;
		}
	}

	public class Attraction {
		private LatLng latLng;
		private String name, web;

		public Attraction(LatLng latLng, String name, String web) {
			this.latLng = latLng;
			this.name = name;
			this.web = web;
		}

		public LatLng getLatLng() {
			return latLng;
		}

		public String getName() {
			return name;
		}

		public String getWeb() {
			return web;
		}
	}

	public class Flight {
		private String name, flight, depIcao, depIata, depName, depCity, depCountry, depCountryCode, arvIcao, arvIata,
				arvName, arvCity, arvCountry, arvCountryCode, depDate, arvDate;

		public Flight(String name, String flight, String depIcao, String depIata, String depName, String depCity,
				String depCountry, String depCountryCode, String arvIcao, String arvIata, String arvName, String arvCity,
				String arvCountry, String arvCountryCode, String depDate, String arvDate) {
			this.name = name;
			this.flight = flight;
			this.depIcao = depIcao;
			this.depIata = depIata;
			this.depName = depName;
			this.depCity = depCity;
			this.depCountry = depCountry;
			this.depCountryCode = depCountryCode;
			this.arvIcao = arvIcao;
			this.arvIata = arvIata;
			this.arvName = arvName;
			this.arvCity = arvCity;
			this.arvCountry = arvCountry;
			this.arvCountryCode = arvCountryCode;
			this.depDate = depDate;
			this.arvDate = arvDate;
		}

		public String getName() {
			return name;
		}

		public String getFlight() {
			return flight;
		}

		public String getDepIcao() {
			return depIcao;
		}

		public String getDepIata() {
			return depIata;
		}

		public String getDepName() {
			return depName;
		}

		public String getDepCity() {
			return depCity;
		}

		public String getArvIcao() {
			return arvIcao;
		}

		public String getArvIata() {
			return arvIata;
		}

		public String getArvName() {
			return arvName;
		}

		public String getArvCity() {
			return arvCity;
		}

		public String getDepDate() {
			return depDate;
		}

		public String getArvDate() {
			return arvDate;
		}
	}

	/**
	 * A currency: its code, full name and rate (null until the rates are loaded).
	 */
	public class Exchange {
		private String rate, currency, currencyFull;

		public Exchange(String rate, String currency, String currencyFull) {
			this.rate = rate;
			this.currency = currency;
			this.currencyFull = currencyFull;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public String getCurrency() {
			return currency;
		}

		public String getCurrencyFull() {
			return currencyFull;
		}
	}
}
