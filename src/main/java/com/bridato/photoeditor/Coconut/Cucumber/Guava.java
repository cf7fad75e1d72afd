/*
 * Unchecked exception with no members of its own; it adds nothing to RuntimeException.
 */
package com.bridato.photoeditor.Coconut.Cucumber;

public class Guava extends RuntimeException {
}
