/*
 * Starts a BookServer once per process on a port the system picks and caches its base URL, which
 * later calls return. Without the books.data property it first writes a temporary folder of
 * generated files: a cover and a page for each book, a binary video and a thumbnail for each
 * video, apps.html, and books.json listing both books. url() is synchronized so two first calls
 * cannot start two servers.
 */
package com.cyrolix.ar;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bookserver.BookServer;

/**
 * Starts the book server stand-in once, on 127.0.0.1, with data that it makes: book b1 with
 * videos b1v1 and b1v2, book b2 with video b2v1; or, when the property books.data names a data
 * folder (the README's start gives stubs/data), with that folder.
 */
public class TestServer {
    /**
     * Byte length of each generated video; also written as VideoLength and used to compute
     * VideoTotalLength.
     */
    public static final int VIDEO_SIZE = 3000;
    private static String url;

    public static synchronized String url() {
        if (url == null) {
            try {
                if (System.getProperty("books.data") != null) {
                    // When a data folder is named, that folder is served as it is and nothing is
                    // generated.
                    return url = new BookServer(new File(System.getProperty("books.data")),
                            "YOUR_APP_ID", "YOUR_APP_SECRET").start(0);
                }
                File dir = Files.createTempDirectory("books").toFile();
                List<Object> books = new ArrayList<>();
                books.add(book(dir, "b1", 2));
                books.add(book(dir, "b2", 1));
                write(dir, "apps.html", "<html>apps</html>".getBytes());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("JoyssomUrl", "apps.html");
                data.put("Books", books);
                write(dir, "books.json", new Gson().toJson(data).getBytes());
                // start(0) lets the system choose the port; tests append paths such as
                // "files/b1.html" to the returned base.
                url = new BookServer(dir, "YOUR_APP_ID", "YOUR_APP_SECRET").start(0);
            } catch (Exception e) {
                // A failure to write or start is rethrown unchecked and leaves url null, so a
                // later call tries again.
                throw new RuntimeException(e);
            }
        }
        return url;
    }

    private static Map<String, Object> book(File dir, String id, int videos) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= videos; i++) {
            String v = id + "v" + i;
            byte[] bytes = new byte[VIDEO_SIZE];
            for (int b = 0; b < bytes.length; b++) {
                // Each byte is b*7+i cut to a byte, so video 1 begins 1, 8, 15 and video 2 begins
                // 2, 9, 16, which keeps the videos' contents distinct.
                bytes[b] = (byte) (b * 7 + i);
            }
            write(dir, v + ".mp4", bytes);
            write(dir, v + ".png", ("page " + v).getBytes());
            // Map.of gives an immutable map; VideoPage is the video's index as a string, and each
            // file field names a file written just above.
            list.add(Map.of("Id", v, "VideoName", "video " + v, "VideoSize", "2.9KB", "VideoPage", "" + i,
                    "VideoLength", "" + VIDEO_SIZE, "ThumbnailPath", v + ".png", "VideoPath", v + ".mp4",
                    "PageImage", v + ".png", "BookId", id));
        }
        write(dir, id + ".png", ("cover " + id).getBytes());
        write(dir, id + ".html", "<html>book</html>".getBytes());
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("Id", id);
        book.put("BookName", "book " + id);
        book.put("CoverImg", id + ".png");
        book.put("Summary", "summary " + id);
        book.put("EBookUrl", id + ".html");
        book.put("VideoCount", videos);
        // VideoTotalSize is a fixed label, while VideoTotalLength is computed: 2 * 3000 = 6000 for
        // b1 and 3000 for b2.
        book.put("VideoTotalSize", "5.9KB");
        book.put("VideoTotalLength", videos * VIDEO_SIZE);
        book.put("Editor", Map.of("Id", "e" + id, "EditorName", "editor " + id, "Url", id + ".html"));
        book.put("Publisher", Map.of("Id", "p" + id, "PublisherName", "press " + id, "Url", id + ".html"));
        book.put("VideoList", list);
        return book;
    }

    private static void write(File dir, String name, byte[] bytes) throws Exception {
        Files.write(new File(dir, name).toPath(), bytes);
    }
}
