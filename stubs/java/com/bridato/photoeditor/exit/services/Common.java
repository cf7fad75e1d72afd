// Stand-in for the maker's cross-promotion module (not part of this code): its four app lists,
// which nothing here fills.
package com.bridato.photoeditor.exit.services;

import com.bridato.photoeditor.Jackfruit.Jujube;

import java.util.ArrayList;

public class Common {
    public static ArrayList<Jujube> allAppsArrayList = new ArrayList<>();
    public static ArrayList<Jujube> withBannersArrayList = new ArrayList<>();
    public static ArrayList<Jujube> commonAllAppsArrayList = new ArrayList<>();
    public static ArrayList<Jujube> withoutBannersArrayList = new ArrayList<>();
}
