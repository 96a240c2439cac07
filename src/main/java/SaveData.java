import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {
    
    public boolean soundEnabled;
    public volatile boolean paused;
    
    //tutorial seen value
    public boolean tutorialSeen;
    
    public int timeLimit = 100;
    public int bestScore;
    public int level = 0;
    boolean musicEnabled;
    boolean isWon;
    boolean isDead;
    boolean cheatMode;
    boolean hasKey;
    boolean isBoss;
    boolean isLocked;
    boolean isFinished;
    boolean isStarted;
    boolean isPlaying;
    boolean[] unlockedLevels;
    boolean[] collected;
    boolean[] achieved;
    byte difficulty;
    byte speed;
    byte variant;
    int checksum;
    byte maxTurns;
    int score;
    int lives;
    int combo;
    int gold;
    int ammo;
    int phase;
    int[] slotX;
    int[] slotY;
    int columns;
    int volume;
    int stage;
    int coins;
    int kills;
    byte tier;
    int energy;
    byte rank;
    int timer;
    int elapsedTime;
    int seed;
    int hits;
    int points;
    int startTime;
    int endTime;
    int health;
    byte weapon;
    int ticks;
    int waves;
    int cost;
    byte lastChoice;
    int nextId;
    int aimTimer;

    public SaveData() {
        unlockedLevels = new boolean[]{false, false, false, false};
        collected = new boolean[]{false, false, false, false, false, false};
        achieved = new boolean[]{false, false, false, false};
        speed = 1;
        maxTurns = 18;
        score = 0;
        lives = 0;
        combo = 0;
        gold = 0;
        ammo = 0;
        slotX = new int[6];
        slotY = new int[6];
        columns = 4;
        volume = 110;
        stage = 1;
        coins = 0;
        kills = 0;
        tier = 0;
        energy = 0;
    }
    
    public boolean isNewStore;
    
    public final void writeRecord(RecordStore recordStore, byte[] array, int recordid) {
        try {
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
            dataOutputStream.writeInt(seed);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(gold);
            dataOutputStream.writeInt(timer);
            dataOutputStream.writeInt(elapsedTime);
            dataOutputStream.writeInt(coins);
            dataOutputStream.writeInt(score);
            dataOutputStream.writeByte(difficulty);
            dataOutputStream.writeByte(lastChoice);
            dataOutputStream.writeByte(speed);
            dataOutputStream.writeInt(points);
            dataOutputStream.writeByte(rank);
            dataOutputStream.writeInt(ammo);
            dataOutputStream.writeByte(tier);
            dataOutputStream.writeInt(volume);
            dataOutputStream.writeInt(columns);
            dataOutputStream.writeInt(hits);
            dataOutputStream.writeInt(lives);
            dataOutputStream.writeBoolean(isPlaying);
            dataOutputStream.writeBoolean(isWon);
            dataOutputStream.writeBoolean(hasKey);
            dataOutputStream.writeBoolean(isFinished);
            dataOutputStream.writeBoolean(isBoss);
            dataOutputStream.writeBoolean(isDead);
            dataOutputStream.writeBoolean(cheatMode);
            dataOutputStream.writeInt(nextId);
            dataOutputStream.writeInt(ticks);
            dataOutputStream.writeInt(waves);
            dataOutputStream.writeInt(cost);
            dataOutputStream.writeInt(energy);
            dataOutputStream.writeInt(kills);
            dataOutputStream.writeInt(phase);
            dataOutputStream.writeByte(weapon);
            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeBoolean(unlockedLevels[i]);
            }
            dataOutputStream.writeInt(timeLimit);
            dataOutputStream.writeInt(stage);
            dataOutputStream.writeInt(combo);
            dataOutputStream.writeBoolean(isLocked);
            dataOutputStream.writeByte(variant);
            dataOutputStream.writeInt(startTime);
            dataOutputStream.writeInt(endTime);
            dataOutputStream.writeInt(health);
            dataOutputStream.writeBoolean(isStarted);
            dataOutputStream.writeByte(maxTurns);
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeInt(slotX[i]);
                dataOutputStream.writeInt(slotY[i]);
            }
            for (int i = 0; i < 6; i++) {
                dataOutputStream.writeBoolean(collected[i]);
            }
            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeBoolean(achieved[i]);
            }
            dataOutputStream.writeInt(checksum);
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
            seed = inputStream.readInt();
            level = inputStream.readInt();
            gold = inputStream.readInt();
            timer = inputStream.readInt();
            elapsedTime = inputStream.readInt();
            coins = inputStream.readInt();
            score = inputStream.readInt();
            difficulty = inputStream.readByte();
            lastChoice = inputStream.readByte();
            speed = inputStream.readByte();
            points = inputStream.readInt();
            rank = inputStream.readByte();
            ammo = inputStream.readInt();
            tier = inputStream.readByte();
            volume = inputStream.readInt();
            columns = inputStream.readInt();
            hits = inputStream.readInt();
            lives = inputStream.readInt();
            isPlaying = inputStream.readBoolean();
            isWon = inputStream.readBoolean();
            hasKey = inputStream.readBoolean();
            isFinished = inputStream.readBoolean();
            isBoss = inputStream.readBoolean();
            isDead = inputStream.readBoolean();
            cheatMode = inputStream.readBoolean();
            nextId = inputStream.readInt();
            ticks = inputStream.readInt();
            waves = inputStream.readInt();
            cost = inputStream.readInt();
            energy = inputStream.readInt();
            kills = inputStream.readInt();
            phase = inputStream.readInt();
            weapon = inputStream.readByte();
            for (int i = 0; i < 4; i++) {
                unlockedLevels[i] = inputStream.readBoolean();
            }
            timeLimit = inputStream.readInt();
            stage = inputStream.readInt();
            combo = inputStream.readInt();
            isLocked = inputStream.readBoolean();
            variant = inputStream.readByte();
            startTime = inputStream.readInt();
            endTime = inputStream.readInt();
            health = inputStream.readInt();
            isStarted = inputStream.readBoolean();
            maxTurns = inputStream.readByte();
            for (int i = 0; i < 6; i++) {
                slotX[i] = inputStream.readInt();
                slotY[i] = inputStream.readInt();
            }
            for (int i = 0; i < 6; i++) {
                collected[i] = inputStream.readBoolean();
            }
            for (int i = 0; i < 4; i++) {
                achieved[i] = inputStream.readBoolean();
            }
            checksum = inputStream.readInt();
        } catch (Exception e) {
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
        byte[] byteParams = new byte[1];
        
        try {
            recordStore = RecordStore.openRecordStore("FortAtFire", true);
            final int numRecords = recordStore.getNumRecords();
            if (numRecords < 3) {
                this.isNewStore = true;
            }
            else {
                this.isNewStore = false;
            }
            
            //write sound enabled value to record 1
            if (!soundEnabled) {
                byteParams[0] = 0;
            }
            else {
                byteParams[0] = 1;
            }
            writeRecord(recordStore, byteParams, 1);
            //write music enabled setting
            if (!musicEnabled) {
                byteParams[0] = 0;
            }
            else {
                byteParams[0] = 1;
            }
            writeRecord(recordStore, byteParams, 2);
            //write tutorial seen value
            byteParams[0] = (byte)(tutorialSeen ? 1 : 0);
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
                if (numRecords >= 3) {
                    byte[] rec1 = recordStore.getRecord(1);
                    if (rec1[0] == 1) {
                        soundEnabled = true;
                    }
                    else {
                        soundEnabled = false;
                    }
                    //load music enabled value index 2
                    byte[] rec2 = recordStore.getRecord(2);
                    if (rec2[0] == 1)
                        musicEnabled = true;
                    else
                        musicEnabled = false;
                    //load tutorial seen value
                    byte[] rec3 = recordStore.getRecord(3);
                    if (rec3[0] == 1)
                        tutorialSeen = true;
                    else
                        tutorialSeen = false;
                    //load serialized params
                    deserialize(recordStore.getRecord(4));
                    recordStore.closeRecordStore();
                    return;
                }
                else {
                    //no saved data yet: write the defaults
                    recordStore.closeRecordStore();
                    this.resetTutorial();
                    this.save();
                    return;
                }
            }
            catch (NumberFormatException e2) {
                return;
            }
            catch (Exception e2) {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception ex) {
        }
    }
    
    //reset the tutorial flag
    public final void resetTutorial() {
        tutorialSeen = false;
    }
}
