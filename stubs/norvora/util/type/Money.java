// Stand-in for the platform class norvora.util.type.Money, written for this project.
package norvora.util.type;

/**
 * An amount of money (used as a message argument).
 */
public final class Money {
}
