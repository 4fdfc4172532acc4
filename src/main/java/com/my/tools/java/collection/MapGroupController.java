package com.my.tools.java.collection;

import java.util.List;
import java.util.Map;

/**
 * Supplies group keys and values when rows are grouped into nested maps.
 */
public interface MapGroupController{
    /**
     *
     * @param rsList
     * @param rsMap
     * @param dataFilter null every time, empty every row
     *
     * @param level grouping level.
     * @return
     */
    public Object getKey(List rsList, Map rsMap, String[] dataFilter, int level);

    /**
     * if needs to modify it.
     * @param rsList
     * @param rsMap
     * @return
     */
    public Object getValue(List rsList, Map rsMap);

}
