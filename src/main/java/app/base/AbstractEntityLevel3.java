/*
 * Empty abstract level between AbstractEntityLevel2 and any further subclasses.
 */
package app.base;

public abstract class AbstractEntityLevel3 extends AbstractEntityLevel2 {
}
