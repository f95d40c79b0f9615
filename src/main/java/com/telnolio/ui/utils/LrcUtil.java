/*
 * Gets lyric search results for an audio track through GAEUtil, widening the query when nothing
 * matches. search(Audio) tries artist with title, then title alone, then the track's name. Any
 * exception is logged and an empty list returned. readURL fetches a URL's body as GBK text.
 */
package com.telnolio.ui.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LrcUtil {

    public static List<SearchResult> search(Audio audio) {
        List<SearchResult> results = new ArrayList<SearchResult>();
        try {
            List<SearchResult> search_results = search(audio.getArtist(), audio.getTitle());
            if (search_results.isEmpty()) {
                search_results = search("", audio.getTitle());
                if (search_results.isEmpty()) {
                    //fallback
                    search_results = search("", audio.getName());
                }
            }
            results.addAll(search_results);
        } catch (Exception ex) {
            Logger.getLogger(LrcUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return results;
    }

    /**
     * Null artist or title become empty strings before the lookup. An IOException from GAEUtil
     * reaches the caller.
     */
    public static List<SearchResult> search(String artist, String title) throws IOException {
        if (artist == null) {
            artist = "";
        }
        if (title == null) {
            title = "";
        }
        return GAEUtil.getSearchResult(artist, title);

    }

    private static String readURL(String url) {
        String result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();

            // read the output from the server
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "GBK"));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            // Every line read gets "\n" appended, so a non-empty result ends with a newline. If
            // any step throws, the trace is printed and null is returned.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            result = stringBuilder.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }
}
