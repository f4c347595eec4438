/*
 * Gson wrapper whose "res" array becomes a list of VMPod, starting as an empty list.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VMPodRequestResponse {

    @SerializedName("res")
    private ArrayList<VMPod> vmPod = new ArrayList<>();

    public ArrayList<VMPod> getVmPod() {
        return vmPod;
    }

}
