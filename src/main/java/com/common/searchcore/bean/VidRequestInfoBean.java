/*
 * Request description with two lists that are created once and returned directly, so callers fill
 * them through the getters.
 */
package com.common.searchcore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a config request asks for: the placements ("homepage", ...) and the data models
 * ("engine", "hotword", "topsite", "toprank").
 */
public class VidRequestInfoBean {
    private final List<String> positionList = new ArrayList<String>();
    private final List<String> dataModelList = new ArrayList<String>();

    public List<String> getPositionList() {
        return positionList;
    }

    public List<String> getDataModelList() {
        return dataModelList;
    }
}
