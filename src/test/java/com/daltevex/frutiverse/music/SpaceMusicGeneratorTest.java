/*
 * Generates a MIDI file into a JUnit temporary directory, reads it back through javax.sound.midi
 * and counts note-on events across every track; it passes when the sequence has a positive tick
 * length and more than ten sounding notes.
 */
package com.daltevex.frutiverse.music;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpaceMusicGeneratorTest {

    @Test
    void writesAMidiFileWithNotes(@TempDir Path dir) throws Exception {
        File file = dir.resolve("space_ambient.mid").toFile();

        new SpaceMusicGenerator().generateMusic(file.getPath());

        Sequence sequence = MidiSystem.getSequence(file);
        int notes = 0;
        for (Track track : sequence.getTracks()) {
            for (int i = 0; i < track.size(); i++) {
                // A NOTE_ON with velocity zero means note-off in MIDI, so only positive velocities
                // are counted as notes.
                if (track.get(i).getMessage() instanceof ShortMessage message
                        && message.getCommand() == ShortMessage.NOTE_ON && message.getData2() > 0) {
                    notes++;
                }
            }
        }
        assertTrue(sequence.getTickLength() > 0);
        assertTrue(notes > 10, "notes: " + notes);
    }
}
