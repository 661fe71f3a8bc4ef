/*
 * Callback pair that splits a job into the work itself, workToDo, and a completion step,
 * onComplete.
 */
package eu.allerel.boxingbag;

public interface IAsyncCallback {
  public void workToDo();
  
  public void onComplete();
}
