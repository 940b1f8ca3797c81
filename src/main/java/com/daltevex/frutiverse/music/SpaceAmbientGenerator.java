package com.daltevex.frutiverse.music;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class SpaceAmbientGenerator {
    /**
     * Ticks per quarter note. Every duration below is a multiple or fraction of this, such as 96
     * ticks per measure.
     */
    private static final int RESOLUTION = 24;
    private static final Random random = new Random();

    // Harmonic structure - define a key and use chord progressions
    private static final int KEY_ROOT = 0; // C
    private static final int[] MINOR_SCALE = {0, 2, 3, 5, 7, 8, 10}; // C Minor scale intervals

    // Chord progressions for harmonious music
    private static final int[][][] CHORD_PROGRESSIONS = {
            // Cm7 - Ab6 - Bb6 - Fm7
            {{0, 3, 7, 10}, {8, 12, 15, 5}, {10, 14, 17, 7}, {5, 8, 12, 3}},
            // Cm7 - Fm7 - Gm7 - Cm7
            {{0, 3, 7, 10}, {5, 8, 12, 15}, {7, 10, 14, 17}, {0, 3, 7, 10}},
            // Cm7 - Ebmaj7 - Abmaj7 - Gm7
            {{0, 3, 7, 10}, {3, 7, 10, 14}, {8, 12, 15, 19}, {7, 10, 14, 17}}
    };

    // Melodic patterns for structured melodies
    private static final int[][] MELODIC_PATTERNS = {
            {0, 2, 3, 7, 3, 2, 0}, // Simple arpeggiated pattern
            {0, 3, 7, 10, 7, 3, 0}, // Another arpeggio
            {0, 7, 12, 15, 12, 7, 0}, // Wider arpeggio
            {0, 2, 3, 5, 7, 8, 10, 12}  // Scale pattern
    };

    /**
     * This is MIDI note 48. All layers add keyCenter and interval offsets to it.
     */
    private static final int BASE_NOTE = 48; // Transposed by the key center

    // Tempo - slow for ambient space music
    private static final int TEMPO_BASE = 50;

    // Main method
    public static void main(String[] args) {
        try {
            // Create sequencer and open it
            Sequencer sequencer = MidiSystem.getSequencer();
            // open() acquires the device. It can throw if no sequencer is available, which the
            // catch below reports.
            sequencer.open();

            // Create a new sequence with resolution in PPQ (pulses per quarter note)
            Sequence sequence = new Sequence(Sequence.PPQ, RESOLUTION);

            // Create tracks for different components
            Track padTrack = sequence.createTrack();        // Background pads
            Track celestialTrack = sequence.createTrack();  // High, sparkling sounds
            Track melodyTrack = sequence.createTrack();     // Structured melodies
            Track bassTrack = sequence.createTrack();       // Deep bass tones
            Track fxTrack = sequence.createTrack();         // Space effects
            Track rhythmTrack = sequence.createTrack();     // Subtle rhythm
            Track controlTrack = sequence.createTrack();    // Tempo and control

            // Set tempo
            setTempo(controlTrack, TEMPO_BASE);

            // Make sure we use the same channels for the same instruments
            int padChannel = 0;
            int celestialChannel = 1;
            int melodyChannel = 2;
            int bassChannel = 3;
            int fxChannel = 4;
            int rhythmChannel = 5;

            // Set instruments for each channel
            setInstrument(padTrack, padChannel, 90);            // Polysynth pad
            setInstrument(celestialTrack, celestialChannel, 92); // Bowed pad
            setInstrument(melodyTrack, melodyChannel, 95);      // Sweep pad
            setInstrument(bassTrack, bassChannel, 89);          // Warm pad
            setInstrument(fxTrack, fxChannel, 103);             // Sci-fi FX
            setInstrument(rhythmTrack, rhythmChannel, 116);     // Taiko drum

            // Set some reverb and effects
            for (int i = 0; i <= 5; i++) {
                // CC 91 is the General MIDI reverb send and CC 93 the chorus send. Both are placed
                // at tick 0, so they apply before any note.
                addReverbEffect(controlTrack, i, 100); // Add reverb to all channels
                addChorusEffect(controlTrack, i, 40);  // Add some chorus for space feel
            }

            // Duration of our music piece (total ticks)
            int totalDuration = RESOLUTION * 4 * 40; // 40 measures of 4 beats each

            // Choose a random key and chord progression for this piece
            int keyCenter = KEY_ROOT + random.nextInt(12); // Random key (0-11)
            int progressionIndex = random.nextInt(CHORD_PROGRESSIONS.length); // Randomly select progression

            // Generate the full composition
            generateHarmonicFoundation(padTrack, padChannel, bassTrack, bassChannel, totalDuration, progressionIndex, keyCenter);
            generateCelestialLayer(celestialTrack, celestialChannel, totalDuration, progressionIndex, keyCenter);
            generateStructuredMelody(melodyTrack, melodyChannel, totalDuration, progressionIndex, keyCenter);
            generateSpaceFX(fxTrack, fxChannel, totalDuration, 60, keyCenter);
            generateSubtlePulse(rhythmTrack, rhythmChannel, totalDuration, 20);
            addOrchestralDynamics(controlTrack, totalDuration);

            // Make sure all notes finish
            long endTick = totalDuration + RESOLUTION * 4;
            // The sequence length is the longest track, so one end-of-track event on the pad track
            // is enough to set the loop point.
            padTrack.add(new MidiEvent(createEndOfTrackMessage(), endTick));

            // Play the sequence
            sequencer.setSequence(sequence);
            // -1 is Sequencer.LOOP_CONTINUOUSLY, so playback repeats until stopped. Each loop
            // replays the same generated notes; randomness is drawn only once.
            sequencer.setLoopCount(-1); // Loop indefinitely
            sequencer.start();

            System.out.println("Playing harmonious space ambient music. Press Enter to stop...");
            // This blocks until a byte arrives on standard input, and playback runs on the
            // sequencer's own thread meanwhile.
            System.in.read();

            // Stop and close
            sequencer.stop();
            sequencer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Create a harmonic foundation with bass and pad following chord progressions
    private static void generateHarmonicFoundation(Track padTrack, int padChannel, Track bassTrack, int bassChannel, int totalDuration, int progressionIndex, int keyCenter) throws InvalidMidiDataException {
        int[][] progression = CHORD_PROGRESSIONS[progressionIndex];
        int numChords = progression.length;
        
        // Calculate how many measures each chord lasts
        int measuresPerChord = 4; // 4 bars per chord for a slow-moving harmony
        int chordDuration = RESOLUTION * 4 * measuresPerChord; // 4 beats per measure
        
        // Generate the harmonic foundation
        for (int tick = 0; tick < totalDuration; tick += chordDuration) {
            // There are 3840 / 384 = 10 chord slots. The modulo cycles the 4-chord progression, so
            // slots 4 to 7 repeat chords 0 to 3.
            int chordIndex = (tick / chordDuration) % numChords;
            int[] chordNotes = progression[chordIndex];
            
            // Add chord to pad (all notes)
            for (int i = 0; i < chordNotes.length; i++) {
                int note = BASE_NOTE + keyCenter + chordNotes[i];
                // The root gets velocity 70 and the other chord tones get 60.
                int velocity = 50 + (i == 0 ? 20 : 10); // Root note louder
                
                // Only add note if it's in a reasonable range
                if (note >= 36 && note <= 96) {
                    // Add a slight offset to make chord changes feel more natural
                    int offset = random.nextInt(3); 
                    
                    // Start note on chord change
                    padTrack.add(new MidiEvent(createNoteOnMessage(padChannel, note, velocity), tick + offset));
                    // End note before next chord
                    padTrack.add(new MidiEvent(createNoteOffMessage(padChannel, note), tick + chordDuration - 6));
                    
                    // Add bass note (root of chord)
                    if (i == 0 || (chordNotes.length > 2 && i == 2)) { // Root and 5th for bass
                        int bassNote = note - 12; // One octave lower
                        int bassVelocity = (i == 0) ? 70 : 50;
                        
                        // Pad notes are at least 48 here (48 + key 0..11 + interval 0..19 gives 48
                        // to 78), so the bass note is never below 36 and this check always passes
                        // for the current tables.
                        if (bassNote >= 24) { // Make sure it's not too low
                            bassTrack.add(new MidiEvent(createNoteOnMessage(bassChannel, bassNote, bassVelocity), tick + offset));
                            // Bass notes end 12 ticks early, earlier than the pad's 6.
                            bassTrack.add(new MidiEvent(createNoteOffMessage(bassChannel, bassNote), tick + chordDuration - 12));
                        }
                    }
                }
            }
            
            // Add transition notes before chord change
            if (tick + chordDuration < totalDuration) {
                int nextChordIndex = (chordIndex + 1) % numChords;
                int[] nextChord = progression[nextChordIndex];
                
                // Anticipate the root of the next chord during the last measure
                int transitionStart = tick + chordDuration - RESOLUTION * 4;
                int transitionNote = BASE_NOTE + keyCenter + nextChord[0]; // Root of next chord
                int transitionVelocity = 40;
                
                padTrack.add(new MidiEvent(createNoteOnMessage(padChannel, transitionNote, transitionVelocity), transitionStart));
                padTrack.add(new MidiEvent(createNoteOffMessage(padChannel, transitionNote), tick + chordDuration - 6));
            }
        }
    }
    
    // Add high, sparkly celestial sounds that follow the chord progression
    private static void generateCelestialLayer(Track track, int channel, int totalDuration, int progressionIndex, int keyCenter) throws InvalidMidiDataException {
        int[][] progression = CHORD_PROGRESSIONS[progressionIndex];
        int numChords = progression.length;
        
        // Add celestial notes that follow the harmony but are higher in pitch
        int measuresPerChord = 4;
        int chordDuration = RESOLUTION * 4 * measuresPerChord;
        
        // The layer starts two measures in, at tick 192. Each window still spans a full chord
        // length, so windows begin at 192, 576 and so on. The chord index comes from integer
        // division, so tick 576 maps to chord 1.
        for (int tick = RESOLUTION * 8; tick < totalDuration; tick += chordDuration) {
            int chordIndex = (tick / chordDuration) % numChords;
            int[] chordNotes = progression[chordIndex];
            int chordEnd = (tick / chordDuration + 1) * chordDuration;
            
            // Add 1-2 celestial notes per chord
            int noteCount = 1 + random.nextInt(2);
            
            for (int i = 0; i < noteCount; i++) {
                // Pick a random chord tone and make it higher
                int chordToneIndex = Math.min(random.nextInt(chordNotes.length) + 1, chordNotes.length - 1);
                int note = BASE_NOTE + keyCenter + chordNotes[chordToneIndex] + 12; // One octave up
                
                // Constrain to a reasonable high range
                note = Math.min(note, 96);  // Not too high
                while (note < 72) note += 12;  // Not too low for "celestial" effect
                
                int velocity = 40 + random.nextInt(20);
                // Durations are 4 to 11 beats, clipped below to end one beat before the chord ends.
                int duration = RESOLUTION * (4 + random.nextInt(8)); // Longer notes
                
                // Place notes at a random position within the chord
                int startTick = tick + random.nextInt(chordEnd - tick - RESOLUTION * 2);
                int endTick = Math.min(startTick + duration, chordEnd - RESOLUTION);
                
                track.add(new MidiEvent(createNoteOnMessage(channel, note, velocity), startTick));
                track.add(new MidiEvent(createNoteOffMessage(channel, note), endTick));
            }
        }
    }
    
    // Create a more structured melody with phrases and patterns
    private static void generateStructuredMelody(Track track, int channel, int totalDuration, int progressionIndex, int keyCenter) throws InvalidMidiDataException {
        int[][] progression = CHORD_PROGRESSIONS[progressionIndex];
        int numChords = progression.length;
        
        // Choose a melodic pattern
        int patternIndex = random.nextInt(MELODIC_PATTERNS.length);
        int[] pattern = MELODIC_PATTERNS[patternIndex];
        
        // Generate a melody that follows the harmony but creates interesting patterns
        int measuresPerChord = 4;
        int chordDuration = RESOLUTION * 4 * measuresPerChord;
        
        // Skip the first two chords for a gentle intro
        for (int tick = RESOLUTION * 32; tick < totalDuration; tick += chordDuration) {
            // Only sometimes play a melody in this chord (creates space and breathing room)
            if (random.nextInt(100) < 70) {
                int chordIndex = (tick / chordDuration) % numChords;
                int[] chordNotes = progression[chordIndex];
                
                // Find chord root for this section
                int rootNote = BASE_NOTE + keyCenter + chordNotes[0];
                
                // Transpose pattern to suit current chord and create a simple phrase
                int phraseStart = tick;
                int noteLength = RESOLUTION; // Quarter note
                
                // Pick the octave for the pattern
                int patternOctave = random.nextBoolean() ? 0 : 12; // Either same octave or up one
                
                // Play the pattern once within this chord
                for (int i = 0; i < pattern.length; i++) {
                    int note = rootNote + pattern[i] + patternOctave;
                    
                    // Only add if note is in reasonable range
                    if (note >= 48 && note <= 96) {
                        int velocity = 50 + (i % 2 == 0 ? 15 : 0); // Slight emphasis on strong beats of pattern
                        
                        // Always 0: no timing variation on note start
                        int humanize = random.nextInt(1) - 0;
                        
                        track.add(new MidiEvent(createNoteOnMessage(channel, note, velocity), phraseStart + humanize));
                        
                        // Length is 21 to 26 ticks, so a note-off can come after the next note-on
                        // when the step is short.
                        int actualLength = noteLength - 3 + random.nextInt(6); // Slight length variation
                        track.add(new MidiEvent(createNoteOffMessage(channel, note), phraseStart + actualLength));
                    }
                    
                    // Each step advances 24 to 35 ticks, so a phrase of 7 or 8 notes can reach
                    // beyond a quarter-note grid. The check below cuts the phrase once it passes
                    // the last measure of the slot.
                    phraseStart += noteLength + random.nextInt(RESOLUTION / 2); // Slight timing variations
                    
                    // Don't exceed chord duration
                    if (phraseStart > tick + chordDuration - RESOLUTION) {
                        break;
                    }
                }
            }
        }
    }
    
    // Add space effects at chord changes and random moments
    private static void generateSpaceFX(Track track, int channel, int totalDuration, int volume, int keyCenter) throws InvalidMidiDataException {
        // Generate space effects (whooshes, pings, etc.)
        
        // Add FX events every few measures, but sparingly
        int fxFrequency = RESOLUTION * 4 * 4; // Every 4 measures
        
        // Place FX on chord changes
        int chordChangeInterval = RESOLUTION * 4 * 4; // Assuming 4 chords over 16 measures
        
        // Keep track of important moments for FX
        List<Integer> importantMoments = new ArrayList<>();
        
        // Add chord changes
        for (int i = 0; i < totalDuration; i += chordChangeInterval) {
            importantMoments.add(i);
        }
        
        // Also add some random moments
        for (int i = 0; i < 8; i++) {
            // Random moments fall between beat 16 and beat 143 here: totalDuration / RESOLUTION is
            // 160, so nextInt gets 128 and the ticks run from 384 to 3432. The piece must be
            // longer than 32 beats, or nextInt gets a bound of zero or less and throws.
            importantMoments.add(RESOLUTION * (16 + random.nextInt(totalDuration / RESOLUTION - 32)));
        }
        
        // A null comparator sorts Integers in natural ascending order, so effects are added in
        // time order. Track.add orders events by tick anyway.
        importantMoments.sort(null);
        
        for (int moment : importantMoments) {
            // Sometimes skip FX for space
            if (random.nextInt(100) < 60) continue;
            
            int fxType = random.nextInt(3);
            switch (fxType) {
                case 0: // Quick sweep up
                    int sweepUpNote = BASE_NOTE + keyCenter + MINOR_SCALE[random.nextInt(MINOR_SCALE.length)];
                    generateSweep(track, channel, moment, true, sweepUpNote, volume);
                    break;
                    
                case 1: // Quick sweep down
                    int sweepDownNote = BASE_NOTE + keyCenter + MINOR_SCALE[random.nextInt(MINOR_SCALE.length)] + 12;
                    generateSweep(track, channel, moment, false, sweepDownNote, volume);
                    break;
                    
                case 2: // Quick ping
                    int pingNote = BASE_NOTE + keyCenter + MINOR_SCALE[random.nextInt(MINOR_SCALE.length)] + 24;
                    generatePing(track, channel, moment, pingNote, volume);
                    break;
            }
        }
    }
    
    // Generate a sweep for space FX
    private static void generateSweep(Track track, int channel, int tick, boolean rising, int baseNote, int volume) throws InvalidMidiDataException {
        // Sweeps last 2 to 4 beats (48 to 96 ticks).
        int sweepDuration = RESOLUTION * (2 + random.nextInt(3));
        int noteCount = 8; // Number of notes in the sweep
        
        int startTick = tick;
        
        for (int i = 0; i < noteCount; i++) {
            // Calculate pitch for this step
            int step = rising ? i : noteCount - i - 1;
            // Eight steps of 2 semitones span 14 semitones above baseNote. Falling sweeps play the
            // same pitches in reverse order.
            int note = baseNote + (step * 2); // Each step is 2 semitones
            
            // Only use notes in a reasonable range
            if (note >= 36 && note <= 96) {
                // With volume 60 the sweep velocity is 40 to 59.
                int noteVolume = volume - 20 + random.nextInt(20);
                track.add(new MidiEvent(createNoteOnMessage(channel, note, noteVolume), startTick + (i * sweepDuration / noteCount)));
                // Each note lasts half the sweep, so up to four sweep notes sound at once.
                track.add(new MidiEvent(createNoteOffMessage(channel, note), startTick + (i * sweepDuration / noteCount) + (sweepDuration / 2)));
            }
        }
        
        // Add some pitch bend for extra effect
        if (random.nextBoolean()) {
            addPitchBend(track, channel, startTick, sweepDuration, rising);
        }
    }
    
    // Generate a quick ping sound
    private static void generatePing(Track track, int channel, int tick, int note, int volume) throws InvalidMidiDataException {
        // Only use notes in a reasonable range
        if (note >= 36 && note <= 96) {
            int pingVolume = volume - 10 + random.nextInt(20);
            int duration = RESOLUTION * (1 + random.nextInt(2));
            
            track.add(new MidiEvent(createNoteOnMessage(channel, note, pingVolume), tick));
            track.add(new MidiEvent(createNoteOffMessage(channel, note), tick + duration));
            
            // Sometimes add a second, quieter ping to create echo effect
            if (random.nextInt(100) < 70) {
                // With volume 60 the ping is 50 to 69, so the echo is 30 to 49 and never goes
                // below zero.
                int echoVolume = pingVolume - 20;
                // The echo starts half a beat after the first ping ends, so the two never overlap.
                int echoDelay = duration + RESOLUTION / 2;
                
                track.add(new MidiEvent(createNoteOnMessage(channel, note, echoVolume), tick + echoDelay));
                track.add(new MidiEvent(createNoteOffMessage(channel, note), tick + echoDelay + duration / 2));
            }
        }
    }
    
    // Generate subtle pulse rhythm that doesn't interfere with the melody
    private static void generateSubtlePulse(Track track, int channel, int totalDuration, int volume) throws InvalidMidiDataException {
        // Very sparse pulse at random intervals
        for (int tick = RESOLUTION * 32; tick < totalDuration; tick += RESOLUTION * (16 + random.nextInt(16))) {
            // Only play pulses sometimes
            if (random.nextInt(100) < 30) {
                // Subtle percussion
                int pulseCount = 1 + random.nextInt(3);
                // Pulses in a group are one measure apart.
                int pulseSpacing = RESOLUTION * 4;
                
                for (int i = 0; i < pulseCount; i++) {
                    // The floor of 10 keeps the pulse audible. With volume 20 the raw value is 10
                    // to 24.
                    int pulseVolume = Math.max(10, volume - 10 + random.nextInt(15));
                    int note = 60; // Constant note for this pulse
                    
                    track.add(new MidiEvent(createNoteOnMessage(channel, note, pulseVolume), tick + (i * pulseSpacing)));
                    // Three ticks is a short tap; the drum sound decays on its own.
                    track.add(new MidiEvent(createNoteOffMessage(channel, note), tick + (i * pulseSpacing) + 3));
                }
            }
        }
    }

    // Add pitch bend for more expressive sounds
    private static void addPitchBend(Track track, int channel, int startTick, int duration, boolean rising) throws InvalidMidiDataException {
        int steps = 12;
        int bendRange = 4096; // Half of the bend range in one direction
        
        for (int i = 0; i < steps; i++) {
            int bendValue;
            if (rising) {
                bendValue = 8192 + ((i * bendRange) / steps); // 8192 is center
            } else {
                bendValue = 8192 - ((i * bendRange) / steps);
            }
            
            // Split into 7-bit data bytes for the MIDI message
            ShortMessage msg = new ShortMessage();
            // Pitch bend is a 14-bit value sent low 7 bits first, then high 7 bits. Rising steps
            // go from 8192 up to 8192 + 11*4096/12 = 11946, never the full +4096.
            msg.setMessage(ShortMessage.PITCH_BEND, channel, bendValue & 0x7F, (bendValue >> 7) & 0x7F);
            
            track.add(new MidiEvent(msg, startTick + (i * duration / steps)));
        }
        
        // Reset pitch bend at the end
        ShortMessage resetMsg = new ShortMessage();
        // LSB 0 and MSB 64 encode 64 << 7 = 8192, the centre value, so later notes on this channel
        // play unbent.
        resetMsg.setMessage(ShortMessage.PITCH_BEND, channel, 0, 64); // 8192 is center
        track.add(new MidiEvent(resetMsg, startTick + duration));
    }
    
    // Add dynamic volume changes throughout the piece for musical expression
    private static void addOrchestralDynamics(Track track, int totalDuration) throws InvalidMidiDataException {
        // Add dynamic changes across the piece - fade in/out of different sections
        int dynamicChange = RESOLUTION * 32; // Change every 8 measures
        
        for (int tick = 0; tick < totalDuration; tick += dynamicChange) {
            // Choose a dynamic pattern - build, fade, or balance
            int dynamicType = random.nextInt(3);
            
            switch (dynamicType) {
                case 0: // Build - gradually increase overall volume
                    // Channels 0 to 5 must match the channel numbers set in main.
                    for (int ch = 0; ch <= 5; ch++) {
                        addVolumeSweep(track, ch, tick, dynamicChange, 40 + random.nextInt(20), 80 + random.nextInt(20));
                    }
                    break;
                    
                case 1: // Fade out - gradually decrease overall volume
                    for (int ch = 0; ch <= 5; ch++) {
                        addVolumeSweep(track, ch, tick, dynamicChange, 70 + random.nextInt(20), 40 + random.nextInt(20));
                    }
                    break;
                    
                case 2: // Balance channels - create a more even mix
                    // Equalize the volumes so no particular instrument dominates
                    addBalancedLevels(track, tick);
                    break;
            }
        }
    }
    
    // Helper method to add a volume sweep on a specific channel
    private static void addVolumeSweep(Track track, int channel, int startTick, int duration, int startVolume, int endVolume) throws InvalidMidiDataException {
        int steps = 16;
        // This is negative for a fade, so the same formula moves the volume down.
        int volumeRange = endVolume - startVolume;
        
        // The loop is inclusive, so 17 CC events are sent and the last one lands exactly at
        // startTick + duration, which is the start of the next section.
        for (int i = 0; i <= steps; i++) {
            int tick = startTick + (i * duration / steps);
            // Integer division rounds toward zero. A sweep from 40 to 80 steps by 2.5, giving 40,
            // 42, 45, 47 … 80.
            int volume = startVolume + ((i * volumeRange) / steps);
            
            ShortMessage volumeMessage = new ShortMessage();
            volumeMessage.setMessage(ShortMessage.CONTROL_CHANGE, channel, 7, volume); // CC #7 is volume
            
            track.add(new MidiEvent(volumeMessage, tick));
        }
    }
    
    // Helper method to create a more balanced mix
    private static void addBalancedLevels(Track track, int tick) throws InvalidMidiDataException {
        // Set appropriate levels for each instrument
        
        // Background pad - moderate
        ShortMessage padVolume = new ShortMessage();
        // Channel numbers here are fixed and must match the channel assignments in main.
        padVolume.setMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 75);
        track.add(new MidiEvent(padVolume, tick));
        
        // Celestial layer - subtle
        ShortMessage celestialVolume = new ShortMessage();
        celestialVolume.setMessage(ShortMessage.CONTROL_CHANGE, 1, 7, 60);
        track.add(new MidiEvent(celestialVolume, tick));
        
        // Melody - moderate
        ShortMessage melodyVolume = new ShortMessage();
        melodyVolume.setMessage(ShortMessage.CONTROL_CHANGE, 2, 7, 70);
        track.add(new MidiEvent(melodyVolume, tick));
        
        // Bass - moderately loud
        ShortMessage bassVolume = new ShortMessage();
        bassVolume.setMessage(ShortMessage.CONTROL_CHANGE, 3, 7, 80);
        track.add(new MidiEvent(bassVolume, tick));
        
        // Space FX - moderate
        ShortMessage fxVolume = new ShortMessage();
        fxVolume.setMessage(ShortMessage.CONTROL_CHANGE, 4, 7, 65);
        track.add(new MidiEvent(fxVolume, tick));
        
        // Rhythm - subtle
        ShortMessage rhythmVolume = new ShortMessage();
        rhythmVolume.setMessage(ShortMessage.CONTROL_CHANGE, 5, 7, 40);
        track.add(new MidiEvent(rhythmVolume, tick));
    }

    // Add reverb effect to a channel
    private static void addReverbEffect(Track track, int channel, int amount) throws InvalidMidiDataException {
        ShortMessage reverb = new ShortMessage();
        reverb.setMessage(ShortMessage.CONTROL_CHANGE, channel, 91, amount);
        track.add(new MidiEvent(reverb, 0));
    }

    // Add chorus effect to a channel
    private static void addChorusEffect(Track track, int channel, int amount) throws InvalidMidiDataException {
        ShortMessage chorus = new ShortMessage();
        chorus.setMessage(ShortMessage.CONTROL_CHANGE, channel, 93, amount);
        track.add(new MidiEvent(chorus, 0));
    }

    // Helper method to set tempo
    private static void setTempo(Track track, int bpm) throws InvalidMidiDataException {
        // Calculate MPQN from BPM
        int mpqn = 60000000 / bpm;

        MetaMessage tempo = new MetaMessage();
        // Meta type 0x51 is Set Tempo. Its payload is the value as three big-endian bytes.
        tempo.setMessage(0x51, new byte[]{
            (byte)((mpqn >> 16) & 0xFF),
            (byte)((mpqn >> 8) & 0xFF),
            (byte)(mpqn & 0xFF)
        }, 3);

        track.add(new MidiEvent(tempo, 0));
    }

    // Helper method to set instrument
    private static void setInstrument(Track track, int channel, int program) throws InvalidMidiDataException {
        ShortMessage pc = new ShortMessage();
        // The program number is zero-based in the message. The second data byte is unused for
        // program change.
        pc.setMessage(ShortMessage.PROGRAM_CHANGE, channel, program, 0);
        track.add(new MidiEvent(pc, 0));
    }

    // Helper method to create a MIDI note ON message
    private static ShortMessage createNoteOnMessage(int channel, int key, int velocity) throws InvalidMidiDataException {
        ShortMessage noteOn = new ShortMessage();
        noteOn.setMessage(ShortMessage.NOTE_ON, channel, key, velocity);
        return noteOn;
    }

    // Helper method to create a MIDI note OFF message
    private static ShortMessage createNoteOffMessage(int channel, int key) throws InvalidMidiDataException {
        ShortMessage noteOff = new ShortMessage();
        // Note-off with velocity 0 releases the note.
        noteOff.setMessage(ShortMessage.NOTE_OFF, channel, key, 0);
        return noteOff;
    }

    // Helper method to create a MIDI end of track message
    private static MetaMessage createEndOfTrackMessage() throws InvalidMidiDataException {
        MetaMessage endOfTrack = new MetaMessage();
        // Meta type 0x2F is End of Track and carries no data.
        endOfTrack.setMessage(0x2F, new byte[0], 0);
        return endOfTrack;
    }
}
