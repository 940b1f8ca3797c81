package com.daltevex.frutiverse.music;

import java.io.File;
import java.util.Random;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Music generator using cellular automata for more interesting patterns.
 * This version uses Rule 90 (chaotic pattern generation).
 */
public class SpaceMusicGenerator {

    // MIDI resolution (ticks per quarter note)
    private static final int RESOLUTION = 24;

    // Track channels
    private static final int AMBIENT_CHANNEL = 0;
    /**
     * Channels 0-2 are distinct so each track's program change and controllers affect only its own
     * layer; channel 9 is avoided, which General MIDI reserves for drums.
     */
    private static final int PAD_CHANNEL = 1;
    private static final int BASS_CHANNEL = 2;

    // Cellular automata dimensions
    private static final int CA_WIDTH = 32;
    /**
     * Layers read CA rows up to 31*3=93 and 62; getBaseNote wraps these modulo 64, so rows repeat
     * rather than overflow.
     */
    private static final int CA_ITERATIONS = 64;

    // Note scales - softer, more ambient
    private static final int[] AMBIENT_SCALE = {36, 38, 40, 43, 45, 48, 50, 52, 55, 57, 60, 62};

    // Instrument selections - focus on softer sounds
    private static final int[] PAD_INSTRUMENTS = {89, 90, 91, 95}; // Soft synth pads
    private static final int[] BASS_INSTRUMENTS = {32, 38, 42}; // Softer bass variants
    private static final int[] AMBIENT_INSTRUMENTS = {88, 89, 94, 95, 99}; // Ambient high sounds

    // Random generator
    private static final Random random = new Random();

    // MIDI sequence
    private Sequence sequence;

    // Cellular automata grid
    private boolean[][] caGrid;

    /**
     * Writes the file into the working directory, then blocks until playback ends.
     */
    public static void main(String[] args) {
        SpaceMusicGenerator generator = new SpaceMusicGenerator();
        generator.generateMusic("space_ambient.mid");
    }

    /**
     * Any failure, from building the sequence to writing the file, is printed and swallowed, so
     * callers get no signal that nothing was written.
     */
    public void generateMusic(String outputFile) {
        try {
            // Create a new MIDI sequence
            sequence = new Sequence(Sequence.PPQ, RESOLUTION);

            // Initialize cellular automata
            initializeCA();
            // Must run after initializeCA, which allocates the grid; every layer reads rows
            // through getBaseNote.
            runCA();

            // Create tracks
            Track ambientTrack = sequence.createTrack();
            Track padTrack = sequence.createTrack();
            Track bassTrack = sequence.createTrack();

            // Setup tracks with softer instruments and settings
            setupChannel(ambientTrack, AMBIENT_CHANNEL, AMBIENT_INSTRUMENTS[random.nextInt(AMBIENT_INSTRUMENTS.length)]);
            setupChannel(padTrack, PAD_CHANNEL, PAD_INSTRUMENTS[random.nextInt(PAD_INSTRUMENTS.length)]);
            setupChannel(bassTrack, BASS_CHANNEL, BASS_INSTRUMENTS[random.nextInt(BASS_INSTRUMENTS.length)]);

            // Generate different layers
            generateAmbientLayer(ambientTrack);
            generatePadLayer(padTrack);
            generateBassLayer(bassTrack);

            // Write the sequence to a MIDI file
            MidiSystem.write(sequence, 1, new File(outputFile));
            // Type 1 keeps the three tracks separate in the file rather than merging them into
            // one.
            System.out.println("Music generated successfully: " + outputFile);

            // Play the sequence
            playSequence();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeCA() {
        caGrid = new boolean[CA_ITERATIONS][CA_WIDTH];

        // Initialize the first row with a random pattern (more sparse for softer feel)
        for (int i = 0; i < CA_WIDTH; i++) {
            // Each cell is live with probability 0.15, so a run may start with an all-false row;
            // with Rule 90 every later row is then also false and getBaseNote always returns 36.
            caGrid[0][i] = random.nextFloat() < 0.15; // 15% chance of being active
        }
    }

    private void runCA() {
        // Run Rule 90 cellular automaton: next state = (left XOR right)
        for (int row = 1; row < CA_ITERATIONS; row++) {
            for (int col = 0; col < CA_WIDTH; col++) {
                // The row wraps around: column 0's left neighbour is column 31, e.g. (0-1+32)%32 =
                // 31.
                boolean left = caGrid[row - 1][(col - 1 + CA_WIDTH) % CA_WIDTH];
                boolean right = caGrid[row - 1][(col + 1) % CA_WIDTH];

                // Rule 90: XOR operation
                caGrid[row][col] = left ^ right;
            }
        }
    }

    private void setupChannel(Track track, int channel, int instrument) throws InvalidMidiDataException {
        // Set the instrument for the channel
        ShortMessage instrumentMsg = new ShortMessage();
        // Program numbers are 0-based General MIDI values, and all of them must stay within 0-127.
        instrumentMsg.setMessage(ShortMessage.PROGRAM_CHANGE, channel, instrument, 0);
        track.add(new MidiEvent(instrumentMsg, 0));

        // Set more reverb
        setController(track, channel, 91, 100); // Effects 1 Depth (Reverb)

        // Set more chorus
        setController(track, channel, 93, 40); // Effects 3 Depth (Chorus)

        // Set volume - softer for all channels
        int volume = (channel == AMBIENT_CHANNEL) ? 80 :
            (channel == PAD_CHANNEL) ? 65 : 50;
        // Only the per-channel starting volume; addNoteWithFade later overwrites CC 7 on the same
        // channel many times.
        setController(track, channel, 7, volume); // Volume

        // Set panning - spread out more (64 is center)
        if (channel == AMBIENT_CHANNEL) {
            setController(track, channel, 10, 54); // Slightly left
        } else if (channel == PAD_CHANNEL) {
            setController(track, channel, 10, 74); // Slightly right
        } else {
            setController(track, channel, 10, 44); // Further left
        }
    }

    private void setController(Track track, int channel, int controller, int value) throws InvalidMidiDataException {
        ShortMessage controlMsg = new ShortMessage();
        controlMsg.setMessage(ShortMessage.CONTROL_CHANGE, channel, controller, value);
        track.add(new MidiEvent(controlMsg, 0));
    }

    private void generateAmbientLayer(Track track) throws InvalidMidiDataException {
        // Ambient layer - longer notes
        int tickPosition = 0;
        // Seeds prevRoot so that a "keep root" roll on the first chord still has a value to keep.
        int prevRoot = getBaseNote(0);

        // Generate 16 ambient chords
        for (int i = 0; i < 16; i++) {
            // Use CA to influence note choice
            int currentRoot = getBaseNote(i * 4);

            // 70% chance to keep the same root for more consistency
            if (random.nextFloat() < 0.7) {
                // The root is still read from the CA before this roll, so the CA only takes effect
                // on the roughly 30% of chords that are not held.
                currentRoot = prevRoot;
            }

            // Create a gentle chord - 3 voices
            int[] chordNotes = createChord(currentRoot, 3);

            // Longer note durations for ambient feel
            int noteLength = RESOLUTION * (24 + random.nextInt(16)); // 24-39 beats

            // Add the chord with gentle fade
            addChordWithFade(track, AMBIENT_CHANNEL, chordNotes, tickPosition,
                noteLength, 50 + random.nextInt(15)); // Softer velocity

            // Advance time with overlap
            tickPosition += noteLength - RESOLUTION * 16; // 16 beat overlap

            // Each chord is 24-39 beats long but the cursor only moves 8-23 beats, so consecutive
            // chords always overlap.
            prevRoot = currentRoot;
        }
    }

    private void generatePadLayer(Track track) throws InvalidMidiDataException {
        // Pad layer - lush, flowing chords
        int tickPosition = RESOLUTION * 8; // Start later
        int prevRoot = getBaseNote(0);

        // Generate 21 pad chord changes
        for (int i = 0; i < 21; i++) {
            // Use a different pattern from ambient
            int currentRoot = getBaseNote(i * 3);

            // 50% chance to keep the same root for more flow
            if (random.nextFloat() < 0.5) {
                // The pad is one octave above the ambient layer and offset 8 beats, so its chord
                // changes do not line up with the ambient ones.
                currentRoot = prevRoot;
            }

            // Create a lush chord with more voices (4)
            int[] chordNotes = createChord(currentRoot + 12, 4);

            // Very long note durations for pad effect
            int noteLength = RESOLUTION * (16 + random.nextInt(8)); // 16-23 beats

            // Add the chord with gentle fade
            addChordWithFade(track, PAD_CHANNEL, chordNotes, tickPosition,
                noteLength, 40 + random.nextInt(15)); // Softer velocity

            // Advance time with significant overlap for legato
            tickPosition += noteLength - RESOLUTION * 8; // 8 beat overlap

            // With a 16-23 beat length minus the 8 beat overlap, the cursor advances 8-15 beats
            // per chord.
            prevRoot = currentRoot;
        }
    }

    private void generateBassLayer(Track track) throws InvalidMidiDataException {
        // Bass layer - very sparse, just enough to provide a foundation
        int tickPosition = RESOLUTION * 16; // Start even later
        // 36 - 12 = 24 at the lowest, which already sits inside the 24-48 clamp below.
        int prevNote = getBaseNote(0) - 12; // Start one octave lower

        // Generate 32 bass notes - very sparse
        for (int i = 0; i < 32; i++) {
            // Randomly decide whether to have a bass note (more rests)
            if (random.nextFloat() < 0.6) { // 60% chance of note
                // Rests still advance time, so the layer spans 32 slots whether or not notes are
                // played.
                int baseNote = getBaseNote(i * 2);

                // Stay close to previous note
                if (random.nextFloat() < 0.8) {
                    // With 80% probability the note is held, so the bass usually repeats the same
                    // pitch.
                    baseNote = prevNote;
                }

                // Keep in bass range
                while (baseNote > 48) baseNote -= 12;
                while (baseNote < 24) baseNote += 12;

                // Long duration
                int duration = RESOLUTION * (8 + random.nextInt(8)); // 8-15 beats

                // Very soft velocity
                int velocity = 40 + random.nextInt(20);

                // Add the note with gentle fade
                addNoteWithFade(track, BASS_CHANNEL, baseNote, tickPosition,
                    duration, velocity);

                // Only updated when a note sounds, so a rest does not reset the held pitch.
                prevNote = baseNote;
            }

            // Advance time with random rests
            tickPosition += RESOLUTION * (12 + random.nextInt(12)); // 12-23 beat intervals
        }
    }

    private int getBaseNote(int caRow) {
        // Wraps callers' row indices (up to 93) into the 64-row grid.
        caRow = caRow % CA_ITERATIONS;
        int activeCells = 0;

        // Count active cells in the row
        for (int i = 0; i < CA_WIDTH; i++) {
            if (caGrid[caRow][i]) {
                activeCells++;
            }
        }

        // Map the count to a note, more subtle changes
        int[] possibleRoots = {36, 38, 43, 45};
        // Counts 0-32 fold onto four roots, e.g. 5 live cells gives 5%4 = 1, which is 38.
        int index = activeCells % possibleRoots.length;

        return possibleRoots[index];
    }

    private int[] createChord(int rootNote, int numNotes) {
        int[] notes = new int[numNotes];
        notes[0] = rootNote;

        // Create a gentle chord using intervals that sound pleasant and ambient
        // Using perfect fifths, major thirds and major sevenths for a space-like sound
        int[] intervals = {0, 7, 5, 11, 4};
        for (int i = 1; i < numNotes; i++) {
            // Slot 0 of intervals is never used. For numNotes 4 the chord is root, +7, +5, +11;
            // e.g. 48 gives 48, 55, 53, 59.
            notes[i] = rootNote + intervals[i % intervals.length];
        }

        return notes;
    }

    private void addNoteWithFade(Track track, int channel, int note, int tick,
                                 int duration, int velocity) throws InvalidMidiDataException {
        // Add note on event
        ShortMessage noteOn = new ShortMessage();
        noteOn.setMessage(ShortMessage.NOTE_ON, channel, note, velocity);
        track.add(new MidiEvent(noteOn, tick));

        // Add fade in by adjusting volume
        int fadeInDuration = Math.min(duration / 4, RESOLUTION * 4);
        for (int i = 0; i < 8; i++) {
            // Steps run 20 to 90, so the clamp at 127 never fires.
            int vol = 20 + (i * 10); // Start quiet, grow in
            if (vol > 127) vol = 127;
            ShortMessage volMsg = new ShortMessage();
            volMsg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 7, vol);
            // CC 7 is channel-wide, so the fades of every note in a chord, and of overlapping
            // chords on the same channel, interleave on one volume control.
            track.add(new MidiEvent(volMsg, tick + (fadeInDuration * i / 8)));
        }

        // Fade out at the end
        int fadeOutStart = tick + duration - Math.min(duration / 3, RESOLUTION * 6);
        for (int i = 0; i < 8; i++) {
            int vol = 80 - (i * 10); // Start full, fade out
            if (vol < 0) vol = 0;
            ShortMessage volMsg = new ShortMessage();
            volMsg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 7, vol);
            // The last step lands before note-off at 80-70 = 10, so volume never quite reaches 0
            // and stays at 10 into the next note's start.
            track.add(new MidiEvent(volMsg, fadeOutStart + ((tick + duration - fadeOutStart) * i / 8)));
        }

        // Add note off event
        ShortMessage noteOff = new ShortMessage();
        noteOff.setMessage(ShortMessage.NOTE_OFF, channel, note, 0);
        track.add(new MidiEvent(noteOff, tick + duration));
    }

    private void addChordWithFade(Track track, int channel, int[] notes, int tick,
                                  int duration, int velocity) throws InvalidMidiDataException {
        for (int note : notes) {
            // Every note of a chord gets its own full set of 16 volume events on the same ticks.
            addNoteWithFade(track, channel, note, tick, duration, velocity);
        }
    }

    private void playSequence() {
        try {
            Sequencer sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(sequence);
            sequencer.start();

            // Wait for playback to finish
            while (sequencer.isRunning()) {
                // Blocks the calling thread in 1-second steps, so close may happen up to a second
                // after the music ends.
                Thread.sleep(1000);
            }

            sequencer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
