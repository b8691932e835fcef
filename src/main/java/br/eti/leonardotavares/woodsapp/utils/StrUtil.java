package br.eti.leonardotavares.woodsapp.utils;

public class StrUtil {

    // Metodo responsável pelo ajuste das strings contendo caracteres especiais como acentuacao
    public static String ajusteAcentuacao(String iniString) {
        StringBuffer OutStringBuff = new StringBuffer();
        OutStringBuff.append(iniString);
        int geoplace = OutStringBuff.indexOf("&#");
        int Place = OutStringBuff.indexOf(";", geoplace);
        while (geoplace >= 0) {
            String value = OutStringBuff.substring(geoplace + 2, Place);
            String Chrc = String.valueOf((char) Integer.parseInt(value));
            OutStringBuff.replace(geoplace, Place + 1, Chrc);
            geoplace = OutStringBuff.indexOf("&#");
            Place = OutStringBuff.indexOf(";", geoplace);
        }
        return OutStringBuff.toString();
    }
}
