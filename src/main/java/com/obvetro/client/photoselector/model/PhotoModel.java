package com.obvetro.client.photoselector.model;

public class PhotoModel {
}
