/*
 * Maps edition names to numeric ids using a static table filled once when the class loads, and
 * looks them up in both directions. Name to id is a direct hash lookup, while id to name scans
 * every entry.
 */
package com.quadalin.license;

import java.util.HashMap;
import java.util.Map;

public class EditionMap {
   /**
    * Raw map from name to id; each int id is autoboxed to an Integer, so an unknown name gives
    * null from getEditionId.
    */
   static Map editionIds;

   static {
      editionIds = new HashMap();
      addEdition("Enterprise", 3);
      addEdition("Standard", 2);
      addEdition("Personal", 8);
      addEdition("Reader", 9);
      // Community edition
      addEdition("Community", 10);
      addEdition("Professional ArcStyler", 7);
      addEdition("Professional EFFS ArcStyler", 11);
      // Professional C++
      addEdition("Professional C++", 5);
      // Professional C#
      addEdition("Professional C#", 6);
      // Professional Java
      addEdition("Professional Java", 4);
      addEdition("OptimalJ", 12);
   }

   private static Object addEdition(String editionName, int num) {
      return editionIds.put(editionName, num);
   }

   public static Integer getEditionId(String name) {
      return (Integer) editionIds.get(name);
   }

   /**
    * The scan compares with equals, so getEditionName(5) finds "Professional C++". A null or
    * unlisted id returns null.
    */
   public static String getEditionName(Integer id) {
      for (Object o : editionIds.entrySet()) {
         Map.Entry e = (Map.Entry) o;
         if (e.getValue().equals(id)) {
            return (String) e.getKey();
         }
      }
      return null;
   }
}
