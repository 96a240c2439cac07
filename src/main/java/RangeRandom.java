import java.util.Random;

/**Random number generator limited to a range */
public final class RangeRandom extends Random{
    
    /**Generates random number between min and max including min and max values */
    public final int nextInRange(int min, int max){
        // Draws from 0 to max and retries anything below min, so (3, 5) redraws on 0, 1 or 2; max
        // must be 0 or more.
        int number = super.nextInt(max + 1); //Get a random integer from 0 to max
        while ((number < min)||(number > max))
            number = super.nextInt(max + 1);
        return number;
        }
    }
