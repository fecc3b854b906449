/*
 * Response model built on VolleyModel that carries a status string and, under data, a list of
 * categories.
 */
package net.alsatro.english.model.responses;

import com.lanlenor.volley.models.VolleyModel;

import java.util.ArrayList;

public class WatchResponseModel extends VolleyModel {
    public static class Categories  {
       public ArrayList<Category> categories;
    }

    public Categories data;
    public String status;
}
