package com.quadalin.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Types lines at the console UI's prompts: standard input gives one line a read, as a terminal does
 * (the console UI opens a new reader for every prompt), and standard output is recorded.
 */
class ConsoleScript extends InputStream {
   private final byte[] input;
   private int position;

   private ConsoleScript(String lines) {
      input = lines.getBytes(StandardCharsets.UTF_8);
   }

   @Override
   public int read() {
      return position < input.length ? input[position++] & 0xFF : -1;
   }

   @Override
   public int read(byte[] b, int off, int len) {
      if (position >= input.length) {
         return -1;
      }
      int n = 0;
      while (n < len && position < input.length) {
         b[off + n++] = input[position++];
         if (b[off + n - 1] == '\n') {
            break;
         }
      }
      return n;
   }

   static String run(String lines, Callable<?> job) throws Exception {
      InputStream in = System.in;
      PrintStream out = System.out;
      ByteArrayOutputStream recorded = new ByteArrayOutputStream();
      System.setIn(new ConsoleScript(lines));
      System.setOut(new PrintStream(recorded, true, "UTF-8"));
      try {
         job.call();
      } finally {
         System.setIn(in);
         System.setOut(out);
      }
      return recorded.toString("UTF-8");
   }
}
