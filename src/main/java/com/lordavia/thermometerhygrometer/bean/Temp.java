/*
 * A plain holder for one weather answer: the place name, the main readings and the country, each
 * reached through a getter and setter pair. MyApplication keeps the latest instance for the
 * screens to read.
 */
package com.lordavia.thermometerhygrometer.bean;

/**
 * The fields of the weather service's current-weather answer that the app reads.
 */
public class Temp {
    /**
     * Null until it is set; holds the temperature, humidity and pressure readings.
     */
    private MainBean main;
    /**
     * The place name that the answer refers to.
     */
    private String name;
    private SysBean sys;

    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SysBean getSys() {
        return sys;
    }

    public void setSys(SysBean sys) {
        this.sys = sys;
    }

    /**
     * The temperature is stored in Kelvin and is turned into whole degrees by TempUtils; the
     * pressure is in hPa, the unit DashboardView's dial spans.
     */
    public static class MainBean {
        /**
         * Kelvin.
         */
        private double temp;
        /**
         * An int, unlike the other two readings, so a fractional value cannot be stored here.
         */
        private int humidity;
        /**
         * hPa.
         */
        private double pressure;

        public double getTemp() {
            return temp;
        }

        public void setTemp(double temp) {
            this.temp = temp;
        }

        public int getHumidity() {
            return humidity;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public void setPressure(double pressure) {
            this.pressure = pressure;
        }
    }

    /**
     * Carries only the country of the answered place.
     */
    public static class SysBean {
        private String country;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
