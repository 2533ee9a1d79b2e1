package com.norbetra.android.errorhandler;

import java.io.File;
import java.io.IOException;

/**
 * One stored error: the file with its text and the file with how often it occurred.
 */
public class ErrorData {

  public File errorFile;
  public File countFile;

  public ErrorData(File errorFile, File countFile) {
    this.errorFile = errorFile;
    this.countFile = countFile;
  }

  public String getError() throws IOException {
    return ErrorHandler.readFileContent(errorFile);
  }

  /**
   * A missing count file counts as 0, as in ErrorHandler.save.
   */
  public int getCount() throws IOException {
    String count = ErrorHandler.readFileContent(countFile).trim();
    return count.length() == 0 ? 0 : Integer.parseInt(count);
  }

}
