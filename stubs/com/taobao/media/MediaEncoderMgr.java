package com.taobao.media;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native media encoder library's manager: merges mp4 clips with the served
 * mp4parser library, track by track of the same kind, in the order given.
 */
public class MediaEncoderMgr {

    /** Missing or empty clips are left out; false when nothing could be merged. */
    public static boolean mergeMp4Files(String[] input, String output) {
        List<DataSource> sources = new ArrayList<>();
        try {
            Map<String, List<Track>> tracks = new LinkedHashMap<>();
            for (String path : input) {
                if (new File(path).length() == 0) {
                    continue;
                }
                DataSource source = new FileDataSourceImpl(path);
                sources.add(source);
                for (Track track : MovieCreator.build(source).getTracks()) {
                    if (!tracks.containsKey(track.getHandler())) {
                        tracks.put(track.getHandler(), new ArrayList<Track>());
                    }
                    tracks.get(track.getHandler()).add(track);
                }
            }
            if (tracks.isEmpty()) {
                return false;
            }
            Movie movie = new Movie();
            for (List<Track> list : tracks.values()) {
                movie.addTrack(new AppendTrack(list.toArray(new Track[0])));
            }
            Container container = new DefaultMp4Builder().build(movie);
            try (RandomAccessFile file = new RandomAccessFile(output, "rw")) {
                FileChannel channel = file.getChannel();
                container.writeContainer(channel);
            }
            return true;
        } catch (Exception e) {
            new File(output).delete();
            return false;
        } finally {
            for (DataSource source : sources) {
                try {
                    source.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
