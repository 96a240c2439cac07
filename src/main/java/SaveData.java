/*
 * Keeps the game's settings and the whole state of a match in progress, and stores them in the
 * "FortAtFire" record store. Record 1 holds the sound-muted flag, record 2 the game-ended flag and
 * record 3 the resumable flag, each as one byte; record 4 holds a binary blob of every other saved
 * field. serialize and deserialize write and read the same fields in one fixed order, so any field
 * added, removed or retyped must change in both. save opens the store, writes all four records and
 * closes it. load reads them when at least three exist; otherwise it clears resumable and calls
 * save to write defaults. Errors are swallowed or only printed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {
    
    public boolean soundMuted;
    /**
     * Not written by save or serialize.
     */
    public volatile boolean paused;
    
    //a game to resume
    public boolean resumable;
    
    public int frameDelay = 100;
    public int runMode;
    /**
     * Saved inside the record 4 blob, not as a separate record.
     */
    public int highScore = 0;
    boolean gameEnded;
    boolean shotShrinking;
    boolean powerBarDropping;
    boolean introDone;
    boolean rangeSet;
    boolean shotFlying;
    boolean enemyFiring;
    boolean castleHit;
    boolean shotLanded;
    boolean levelCleared;
    /**
     * The constructor sizes these at 4, 6 and 4 entries, and serialize and deserialize loop over
     * exactly those counts.
     */
    boolean[] shotFlags;
    boolean[] slotCleared;
    boolean[] castleLost;
    byte smokeFrame;
    byte speed;
    byte variant;
    int endTicks;
    byte maxTurns;
    int shotFrame;
    int powerBarTicks;
    int enemyFireFrame;
    int blastFrame;
    int castleIndex;
    int selectedCastle;
    int[] slotX;
    int[] slotY;
    int powerBarHeight;
    int powerBarY;
    int stage;
    int shotRise;
    int shotRange;
    byte roll;
    int tickCount;
    byte dropTicks;
    int shotX;
    int shotY;
    int selectedSlot;
    int lastShotFrame;
    int points;
    int enemyFireX;
    int enemyFireY;
    int enemyHits;
    byte landedTicks;
    int timeLeft;
    int waves;
    int elapsedMillis;
    byte bannerTicks;
    int totalScore;
    int enemyFireTicks;

    /**
     * Sets the starting values a fresh match and a first save use.
     */
    public SaveData() {
        shotFlags = new boolean[]{false, false, false, false};
        slotCleared = new boolean[]{false, false, false, false, false, false};
        castleLost = new boolean[]{false, false, false, false};
        speed = 1;
        maxTurns = 18;
        shotFrame = 0;
        powerBarTicks = 0;
        enemyFireFrame = 0;
        blastFrame = 0;
        castleIndex = 0;
        slotX = new int[6];
        slotY = new int[6];
        powerBarHeight = 4;
        powerBarY = 110;
        stage = 1;
        shotRise = 0;
        shotRange = 0;
        roll = 0;
        tickCount = 0;
    }
    
    /**
     * When true, writeRecord appends instead of overwriting; save sets it from the record count.
     */
    public boolean isNewStore;
    
    /**
     * Record ids start at 1, and addRecord takes the next free id. Appending ids 1 to 4 in order
     * to an empty store makes the ids match.
     */
    public final void writeRecord(RecordStore recordStore, byte[] array, int recordid) {
        try {
            // An id beyond the current count cannot be overwritten, so it is appended. With three
            // records present, id 4 is added rather than set.
            if (isNewStore || recordid > recordStore.getNumRecords()) {
                recordStore.addRecord(array, 0, array.length);
            } else {
                recordStore.setRecord(recordid, array, 0, array.length);
            }
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
        }
    }
    
    //SERIALIZE INT, BYTE AND BOOL VALUES TO BYTE ARRAY
    final byte[] serialize() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // DataOutputStream writes each int as 4 big-endian bytes and each byte or boolean as
            // 1. The 39 ints, 8 bytes and 23 booleans here make a 187-byte blob.
            dataOutputStream.writeInt(selectedSlot);
            dataOutputStream.writeInt(highScore);
            dataOutputStream.writeInt(blastFrame);
            dataOutputStream.writeInt(shotX);
            dataOutputStream.writeInt(shotY);
            dataOutputStream.writeInt(shotRise);
            dataOutputStream.writeInt(shotFrame);
            dataOutputStream.writeByte(smokeFrame);
            dataOutputStream.writeByte(bannerTicks);
            dataOutputStream.writeByte(speed);
            dataOutputStream.writeInt(points);
            dataOutputStream.writeByte(dropTicks);
            dataOutputStream.writeInt(castleIndex);
            dataOutputStream.writeByte(roll);
            dataOutputStream.writeInt(powerBarY);
            dataOutputStream.writeInt(powerBarHeight);
            dataOutputStream.writeInt(lastShotFrame);
            dataOutputStream.writeInt(powerBarTicks);
            dataOutputStream.writeBoolean(levelCleared);
            dataOutputStream.writeBoolean(shotShrinking);
            dataOutputStream.writeBoolean(rangeSet);
            dataOutputStream.writeBoolean(castleHit);
            dataOutputStream.writeBoolean(shotFlying);
            dataOutputStream.writeBoolean(powerBarDropping);
            dataOutputStream.writeBoolean(introDone);
            dataOutputStream.writeInt(totalScore);
            dataOutputStream.writeInt(timeLeft);
            dataOutputStream.writeInt(waves);
            dataOutputStream.writeInt(elapsedMillis);
            dataOutputStream.writeInt(tickCount);
            dataOutputStream.writeInt(shotRange);
            dataOutputStream.writeInt(selectedCastle);
            dataOutputStream.writeByte(landedTicks);
            // The array lengths are fixed at 4, 6 and 4, matching the constructor.
            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeBoolean(shotFlags[i]);
            }
            dataOutputStream.writeInt(frameDelay);
            dataOutputStream.writeInt(stage);
            dataOutputStream.writeInt(enemyFireFrame);
            dataOutputStream.writeBoolean(enemyFiring);
            dataOutputStream.writeByte(variant);
            dataOutputStream.writeInt(enemyFireX);
            dataOutputStream.writeInt(enemyFireY);
            dataOutputStream.writeInt(enemyHits);
            dataOutputStream.writeBoolean(shotLanded);
            dataOutputStream.writeByte(maxTurns);
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeInt(slotX[i]);
                dataOutputStream.writeInt(slotY[i]);
            }
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeBoolean(slotCleared[i]);
            }
            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeBoolean(castleLost[i]);
            }
            dataOutputStream.writeInt(endTicks);
            // The blob is returned here; on any exception the stack trace is printed and null is
            // returned.
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    //DE-SERIALIZE INT, BYTE AND BOOL VALUES FROM BYTE ARRAY
    final void deserialize(byte[] array) {
        ByteArrayInputStream arr = null;
        DataInputStream inputStream = null;
        try {
            arr = new ByteArrayInputStream(array);
            inputStream = new DataInputStream(arr);
            // Reads must follow serialize's order exactly; a shifted field would misread every
            // value after it.
            selectedSlot = inputStream.readInt();
            highScore = inputStream.readInt();
            blastFrame = inputStream.readInt();
            shotX = inputStream.readInt();
            shotY = inputStream.readInt();
            shotRise = inputStream.readInt();
            shotFrame = inputStream.readInt();
            smokeFrame = inputStream.readByte();
            bannerTicks = inputStream.readByte();
            speed = inputStream.readByte();
            points = inputStream.readInt();
            dropTicks = inputStream.readByte();
            castleIndex = inputStream.readInt();
            roll = inputStream.readByte();
            powerBarY = inputStream.readInt();
            powerBarHeight = inputStream.readInt();
            lastShotFrame = inputStream.readInt();
            powerBarTicks = inputStream.readInt();
            levelCleared = inputStream.readBoolean();
            shotShrinking = inputStream.readBoolean();
            rangeSet = inputStream.readBoolean();
            castleHit = inputStream.readBoolean();
            shotFlying = inputStream.readBoolean();
            powerBarDropping = inputStream.readBoolean();
            introDone = inputStream.readBoolean();
            totalScore = inputStream.readInt();
            timeLeft = inputStream.readInt();
            waves = inputStream.readInt();
            elapsedMillis = inputStream.readInt();
            tickCount = inputStream.readInt();
            shotRange = inputStream.readInt();
            selectedCastle = inputStream.readInt();
            landedTicks = inputStream.readByte();
            for (int i = 0; i < 4; i++) {
                shotFlags[i] = inputStream.readBoolean();
            }
            frameDelay = inputStream.readInt();
            stage = inputStream.readInt();
            enemyFireFrame = inputStream.readInt();
            enemyFiring = inputStream.readBoolean();
            variant = inputStream.readByte();
            enemyFireX = inputStream.readInt();
            enemyFireY = inputStream.readInt();
            enemyHits = inputStream.readInt();
            shotLanded = inputStream.readBoolean();
            maxTurns = inputStream.readByte();
            for (int i = 0; i < 6; i++) {
                slotX[i] = inputStream.readInt();
                slotY[i] = inputStream.readInt();
            }
            for (int i = 0; i < 6; i++) {
                slotCleared[i] = inputStream.readBoolean();
            }
            for (int i = 0; i < 4; i++) {
                castleLost[i] = inputStream.readBoolean();
            }
            endTicks = inputStream.readInt();
        } catch (Exception e) {
            // A short or broken array throws partway through. Fields read before that keep their
            // new values, and the rest keep their old ones.
            e.printStackTrace();
        } finally {
            try {
                arr.close();
            } catch (Exception e) {
            }
        }
    }

    
    //MAIN PUBLIC METHOD TO SAVE ALL DATA TO MIDLET RECORDSTORE
    public final void save() {
        RecordStore recordStore = null;
        // One buffer serves all three flag writes; each write stores the current byte before it is
        // changed for the next record.
        byte[] byteParams = new byte[1];
        
        try {
            recordStore = RecordStore.openRecordStore("FortAtFire", true);
            final int numRecords = recordStore.getNumRecords();
            // Fewer than three records is treated as an empty store, so every write below appends.
            if (numRecords < 3) {
                this.isNewStore = true;
            }
            else {
                this.isNewStore = false;
            }
            
            //write sound muted value to record 1
            if (!soundMuted) {
                byteParams[0] = 0;
            }
            else {
                byteParams[0] = 1;
            }
            writeRecord(recordStore, byteParams, 1);
            //write game ended value
            if (!gameEnded) {
                byteParams[0] = 0;
            }
            else {
                byteParams[0] = 1;
            }
            writeRecord(recordStore, byteParams, 2);
            //write resumable value
            byteParams[0] = (byte)(resumable ? 1 : 0);
            writeRecord(recordStore, byteParams, 3);
            //write serialized param values
            writeRecord(recordStore, serialize(), 4);

            recordStore.closeRecordStore();
        }
        catch (Exception e) {
        }
    }
    
    //MAIN PUBLIC METHOD TO LOAD ALL DATA FROM MIDLET RECORDSTORE
    public final void load() {
        try {
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore("FortAtFire", true);
                final int numRecords = recordStore.getNumRecords();
                // Uses the same three-record threshold as save.
                if (numRecords >= 3) {
                    byte[] rec1 = recordStore.getRecord(1);
                    // Only the value 1 means true; any other byte reads as false, and likewise for
                    // records 2 and 3.
                    if (rec1[0] == 1) {
                        soundMuted = true;
                    }
                    else {
                        soundMuted = false;
                    }
                    //load game ended value index 2
                    byte[] rec2 = recordStore.getRecord(2);
                    if (rec2[0] == 1)
                        gameEnded = true;
                    else
                        gameEnded = false;
                    //load resumable value
                    byte[] rec3 = recordStore.getRecord(3);
                    if (rec3[0] == 1)
                        resumable = true;
                    else
                        resumable = false;
                    //load serialized params
                    deserialize(recordStore.getRecord(4));
                    recordStore.closeRecordStore();
                    return;
                }
                else {
                    //no saved data yet: write the defaults
                    recordStore.closeRecordStore();
                    // resumable is cleared before save, so the fresh store starts with no match to
                    // resume.
                    this.resetResumable();
                    this.save();
                    return;
                }
            }
            catch (NumberFormatException e2) {
                return;
            }
            catch (Exception e2) {
                // On other errors the store is closed; anything thrown by the close is dropped by
                // the outer catch.
                recordStore.closeRecordStore();
            }
        }
        catch (Exception ex) {
        }
    }
    
    //reset the resumable flag
    public final void resetResumable() {
        // Only clears the field; save must be called to persist it.
        resumable = false;
    }
}
