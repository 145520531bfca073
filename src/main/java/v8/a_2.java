package v8;

/**
 * What every view-binding holder of the app implements (the code names it so). Each holder keeps
 * its views, the root among them, in fields of its own.
 */
public interface a_2 {
}
