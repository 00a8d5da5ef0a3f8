package com.dalroza.enterprise.server.components.cvcreport.callreport.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The underwriters (producers) by type, from the same endpoint as productionanalysis'
 * UnderWriterData: Status, Message, and an Output with the lists "CR", "MGA", "BG" and "SL". The
 * call report screen offers the fourth list as "All Other".
 */
public class GetUnderWriterResponse {

    @SerializedName("Output")
    Output output;

    public Output getOutput() {
        return output;
    }

    public static class Output {

        @SerializedName("CR")
        List<CR> cr;

        @SerializedName("MGA")
        List<MGA> mga;

        @SerializedName("BG")
        List<BG> bg;

        @SerializedName("SL")
        List<Other> others;

        public List<CR> getCR() {
            return cr;
        }

        public List<MGA> getMGA() {
            return mga;
        }

        public List<BG> getBG() {
            return bg;
        }

        public List<Other> getOthers() {
            return others;
        }
    }

    /**
     * One underwriter; the picker hands it back whole, so it is Serializable.
     */
    public static class UnderWriter implements Serializable {

        @SerializedName("name")
        String name;

        @SerializedName("sid")
        String sid;

        public String getName() {
            return name;
        }

        public String getSid() {
            return sid;
        }
    }

    public static class CR extends UnderWriter {
    }

    public static class MGA extends UnderWriter {
    }

    public static class BG extends UnderWriter {
    }

    public static class Other extends UnderWriter {
    }
}
