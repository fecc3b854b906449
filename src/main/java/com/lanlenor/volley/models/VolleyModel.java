package com.lanlenor.volley.models;

/**
 * Base of the response models that Gson fills from a VolleyQuery answer.
 */
public class VolleyModel {
}
