/*
 * Caches checker data for two language groups: "c", and every other value under "j". Each instance
 * loads the checker groups and an id-to-name map from ProjectManager. It then turns the names of
 * the enabled defaults into ids and stores that list under group key 0. `refresh` rebuilds an
 * instance; `getCheckerInfo` builds one lazily on first use.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckerInfo
{
    private Map<Integer, List<Integer>> mapChecker;
    private Map<Integer, String> mapCheckerIdName;

    private static CheckerInfo checkerInfoC;
    private static CheckerInfo checkerInfoJ;

    /**
     * Anything other than "c", null included, maps to the "j" instance.
     */
    public static CheckerInfo getCheckerInfo(String language)
    {
        if ("c".equals(language))
        {
            if (checkerInfoC == null)
            {
                checkerInfoC = new CheckerInfo("c");
            }
            return checkerInfoC;
        }
        else
        {
            if (checkerInfoJ == null)
            {
                checkerInfoJ = new CheckerInfo("j");
            }
            return checkerInfoJ;
        }
    }

    /**
     * Only replaces the cached instance; callers already holding the old one keep the old maps.
     */
    public static void refresh(String language)
    {
        if ("c".equals(language))
        {
            checkerInfoC = new CheckerInfo("c");
        }
        else
        {
            checkerInfoJ = new CheckerInfo("j");
        }
    }

    private CheckerInfo(String language)
    {
        ProjectManager projectManager = new ProjectManager();
        mapChecker = projectManager.getCheckerGroupDesign(language);
        mapCheckerIdName = projectManager.getCheckers(language);

        // Reverse lookup from name to id; if two ids share a name, only one survives.
        Map<String, Integer> mapCheckerNameId = new HashMap<String, Integer>();
        if (mapCheckerIdName != null)
        {
            for (Integer i : mapCheckerIdName.keySet())
            {
                mapCheckerNameId.put(mapCheckerIdName.get(i), i);
            }
        }
        // The default enabled list comes by name, so each name is turned back into its id through
        // the reverse map.
        List<String> listDefaultStr = 
            projectManager.getEnableCheckerList(0, language);
        List<Integer> listDefaultInt = new ArrayList<Integer>();
        if (listDefaultStr != null)
        {
            for (String str : listDefaultStr)
            {
                listDefaultInt.add(mapCheckerNameId.get(str));
            }
        }
        // Key 0 is reserved for the defaults and overwrites any group 0 from the design map;
        // nothing is stored when that map is null.
        if (mapChecker != null)
        {
            mapChecker.put(0, listDefaultInt);
        }
    }

    public Map<Integer, List<Integer>> getMapChecker()
    {
        return mapChecker;
    }

    public void setMapChecker(Map<Integer, List<Integer>> mapChecker)
    {
        this.mapChecker = mapChecker;
    }

    public Map<Integer, String> getMapCheckerIdName()
    {
        return mapCheckerIdName;
    }

    public void setMapCheckerIdName(Map<Integer, String> mapCheckerIdName)
    {
        this.mapCheckerIdName = mapCheckerIdName;
    }
}
