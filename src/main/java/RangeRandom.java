import java.util.Random;

/**Random number generator limited to a range */
public final class RangeRandom extends Random{
    
    /**Generates random number between min and max including min and max values */
    public final int nextInRange(int min, int max){
        int number = super.next(7); //Get an random integer of size 7 bits
        while ((number < min)||(number > max))
            number = super.next(7);
        return number;
        }
    }
