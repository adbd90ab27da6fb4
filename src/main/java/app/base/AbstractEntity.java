/*
 * Abstract layer over BaseEntity that adds no members of its own.
 */
package app.base;

public abstract class AbstractEntity extends BaseEntity {
}
