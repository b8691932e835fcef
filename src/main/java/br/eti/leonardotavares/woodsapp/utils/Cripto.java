package br.eti.leonardotavares.woodsapp.utils;

import java.util.Random;

/**
 * Esta class efetua a criptografia e a descriptografia de dados.
 * Ressalto que não foram utilizadas quaisquer bibliotecas externas, algoritmos ou criptografia
 * complexa.
 */
public class Cripto {

    /**
     * Transforma a String recebida em uma matriz de bytes e efetua a criptografia.
     * @param InputStr A informação a ser criptografada (JSON)
     * @return Informacao criptografada
     * @throws Exception Quando o limite de bytes é excedido
     */
    public static String Criptografar(String InputStr) throws Exception {
        return Criptografar(InputStr.getBytes());
    }

    /**
     * MÉTODO RESPONSÁVEL PELA CRIPTOGRAFIA DE UMA MATRIZ DE BYTES.
     * O método procede as seguintes ações:
     * 1 - Gerar um número aleatório (no intervalo de 0 a 1) que define o modo (numPrimario)
     * 2 - Gerar os números aleatórios que definem as inversões do conjunto
     * 3 - Um por um, efetuar a criptografia de cada byte, concatenando na ordem
     * 4 - Gerar um número aleatório (no intervalo de 0 a 4) para os bits mais significativos do
     * caracter final
     * 5 - Finalmente, retornar o resultado acrescido de um caracter incogruente cujos 4 bits menos
     * significativos guardam o modo e as inversões utilizadas
     * @param OriginalByte A informação a ser criptografada
     * @return Informacao criptografada
     * @throws Exception Quando o limite de bytes é excedido
     */
    public static String Criptografar(byte[] OriginalByte) throws Exception {
        if (OriginalByte.length > 1000000000) {
            throw new Exception("Limite de 1000000000 de bytes excedido");
        }
        StringBuffer OutputBytes = new StringBuffer();
        Random random = new Random();
        /*
         * A variável numPrimario determina qual a criptografia de conjunto (bytes) foi utilizada,
         * sendo:
         * 1 - Efetua somente a concatenação sequencial dos bytes criptografados
         * 0 - Separa as duas metades de cada byte em duas sequências
         *
         * E a variável numSecundario, quando numPrimario vale 1, vale "00" seguido de:
         * 1 - Inverte a string final
         * 0 - Não inverte a string final
         * Ou quando numPrimario vale 0, ela contém um bit para a inversão da primeira metade, um
         * bit para a inversão da segunda metade e o bit final 1.
         */
        String numPrimario = Integer.toString(random.nextInt(2));
        String numSecundario;
        if (numPrimario.equals("1")) {
            numSecundario = Integer.toString(random.nextInt(2));
            for (byte b : OriginalByte) {
                OutputBytes.append(CriptoByte(b));
            }
            // Se for 1 inverte a string final
            if (numSecundario.equals("1"))
                OutputBytes = new StringBuffer(ReverseString(OutputBytes.toString()));
            numSecundario = "00" + numSecundario;
        } else {
            String numTerciario = Integer.toString(random.nextInt(2));
            String numQuaternario = Integer.toString(random.nextInt(2));
            StringBuffer TmpLeft = new StringBuffer();
            StringBuffer TmpRight = new StringBuffer();
            for (byte b : OriginalByte) {
                // Converte byte para sequencia completa de bits (com até 8 casas - complementado com zeros a esquerda)
                // Rotaciona os bits uma casa para a direita (o bit 0 passa a ser o mais significativo)
                // Divide os 8 bits em duas partes (bits 7 até 4 e bits 3 até 0)
                String BitSequence = completaZerosEsquerda(Integer.toBinaryString(b), 8);
                String LeftBits = (BitSequence.substring(7) + BitSequence.substring(0, 7)).substring(0, 4);
                String RightBits = (BitSequence.substring(7) + BitSequence.substring(0, 7)).substring(4);
                TmpLeft.append(CriptoNibble(LeftBits));
                TmpRight.append(CriptoNibble(RightBits));
            }
            String LeftString = TmpLeft.toString();
            String RightString = TmpRight.toString();
            if (numTerciario.equals("1"))
                LeftString = ReverseString(LeftString);
            if (numQuaternario.equals("1"))
                RightString = ReverseString(RightString);
            OutputBytes.append(LeftString + RightString);
            numSecundario = numTerciario + numQuaternario + "1";
        }
        String StyleNibble = "";
        switch ((random.nextInt(5))) {
            case 1:
                StyleNibble = "0011" + numPrimario + numSecundario;
                break;
            case 2:
                StyleNibble = "0100" + numPrimario + numSecundario;
                break;
            case 3:
                StyleNibble = "0110" + numPrimario + numSecundario;
                break;
            case 4:
                StyleNibble = "0101" + numPrimario + numSecundario;
                break;
            default:
                StyleNibble = "0111" + numPrimario + numSecundario;
        }

        OutputBytes.append((char) Integer.parseInt(StyleNibble, 2));
        return OutputBytes.toString();
    }

    /**
     * MÉTODO RESPONSÁVEL PELA DESCRIPTOGRAFIA DE DADOS CRIPTOGRAFADOS PELO MÉTODO Criptografar.
     * Efetua o inverso do método de Criptografar.
     * Recebe o valor alfanumérico e devolve os dados no formato JSON para utilização posterior.
     * Retorna uma String vazia quando o tamanho da entrada é par.
     * @param InputStr O conjunto alfanumérico retornado pela criptografia
     * @return A informação em formato JSON
     */
    public static String Descriptografar(String InputStr) {

        if ((InputStr.length()) % 2 == 0) {
            return "";
        }

        String InputString = InputStr.substring(0, (InputStr.length() - 1));
        String MetaChar = (completaZerosEsquerda(Integer.toBinaryString((byte) InputStr.charAt(InputStr.length() - 1)), 8)).substring(4);
        StringBuilder FinalStr = new StringBuilder();

        String TmpLeftBits = "";
        int position = 1;
        String TmpCurBite;
        if ((MetaChar.substring(0, 1)).equals("1")) {
            if ((MetaChar.substring(3)).equals("1"))
                InputString = ReverseString(InputString);
            for (char caracter : InputString.toCharArray()) {
                TmpCurBite = completaZerosEsquerda(Integer.toBinaryString(caracter), 8);
                if (position % 2 == 1) {
                    TmpLeftBits = TmpCurBite.substring(4);
                } else {
                    TmpLeftBits = TmpLeftBits + TmpCurBite.substring(4);
                    int Codepoint = Integer.parseInt((TmpLeftBits.substring(1)) + (TmpLeftBits.substring(0, 1)), 2);
                    FinalStr.append(Character.toChars(Codepoint));
                }
                position++;
            }
        } else {
            int TmpLength = InputString.length() / 2;
            String Left4Bites = InputString.substring(0, TmpLength);
            String Right4Bites = InputString.substring(TmpLength);

            if ((MetaChar.substring(1, 2)).equals("1"))
                Left4Bites = ReverseString(Left4Bites);
            if ((MetaChar.substring(2, 3)).equals("1"))
                Right4Bites = ReverseString(Right4Bites);

            char[] leftbyte = Left4Bites.toCharArray();
            char[] rightbyte = Right4Bites.toCharArray();

            for (int i = 0; i < TmpLength; i++) {
                TmpLeftBits = completaZerosEsquerda(Integer.toBinaryString(leftbyte[i]), 8).substring(4);
                TmpCurBite = completaZerosEsquerda(Integer.toBinaryString(rightbyte[i]), 8).substring(4);
                TmpLeftBits = TmpLeftBits + TmpCurBite;
                int Codepoint = Integer.parseInt((TmpLeftBits.substring(1)) + (TmpLeftBits.substring(0, 1)), 2);
                FinalStr.append(Character.toChars(Codepoint));
            }
        }
        return FinalStr.toString();
    }

    /**
     * MÉTODO QUE EFETUA A CRIPTOGRAFIA DE UM BYTE.
     * Efetua os seguintes processamentos:
     * 1 - Transforma o byte em uma sequencia binaria de 8 casas, completando com zeros a esquerda
     * 2 - Rotaciona os bits uma casa para a direita
     * 3 - Faz a divisão da sequência em duas partes (Left e Right)
     * 4 - Efetua a conversão das partes, gerando os 4 bits mais a direita contendo a informacao
     * e os 4 bits mais a esquerda com números pseudo aleatórios
     * @param curByte Um byte da informação original
     * @return Sequência de bits com a informação criptografada
     */
    private static String CriptoByte(byte curByte) {
        String TmpCurBite = completaZerosEsquerda(Integer.toBinaryString(curByte), 8);
        /*Rotaciona os bits uma casa para a direita (o bit 0 passa a ser o mais significativo)*/
        TmpCurBite = TmpCurBite.substring(7) + TmpCurBite.substring(0, 7);
        String Left4Bites = TmpCurBite.substring(0, 4);
        String Right4Bites = TmpCurBite.substring(4);
        return CriptoNibble(Left4Bites) + CriptoNibble(Right4Bites);
    }

    /**
     * MÉTODO RESPONSÁVEL POR EFETUAR A CRIPTOGRAFIA DOS 4 BIT DE INFORMAÇÃO
     * Antes da transformação do valor em character, os 4 bits mais significativos são sorteados
     * entre 0011, 0100, 0101, 0110 e 0111, conforme o valor dos 4 bits de informação, que ficam
     * nos 4 bits menos significativos.
     * @param Nibble 4 bits provenientes do método CriptoByte
     * @return Os 4 bits de informação mais 4 bits criptografados
     */
    private static String CriptoNibble(String Nibble) {
        String HighBits = "";
        int Number = Integer.parseInt(Nibble, 2);
        Random random = new Random();
        int Style;
        if (Number > 0 && Number < 10)
            Style = random.nextInt(3) + 1;
        else
            Style = random.nextInt(2) + 2;

        switch (Style) {
            case 1:
                HighBits = "0011";
                break;
            case 2:
                if (Number == 0)
                    HighBits = "0101";
                else
                if (Number > 10)
                    HighBits = "0100";
                else {
                    if (random.nextInt(2) == 0)
                        HighBits = "0100";
                    else
                        HighBits = "0101";
                }
                break;
            default:
                if (Number == 0)
                    HighBits = "0111";
                else
                if (Number > 10)
                    HighBits = "0110";
                else {
                    if (random.nextInt(2) == 0)
                        HighBits = "0110";
                    else
                        HighBits = "0111";
                }
        }
        return Character.toString((char) Integer.parseInt(HighBits + Nibble, 2));
    }

    /**
     * MÉTODO GENÉRICO RESPONSÁVEL POR INVERTER UMA STRING.
     * @param S String original
     * @return String invertida
     */
    private static String ReverseString(String S) {
        String ret = "";
        for (int i = (S.length() - 1); i >= 0; i--) {
            ret += S.charAt(i);
        }
        return ret;
    }

    /**
     * MÉTODO GENÉRICO DE CONCATENAÇÃO DE ZEROS A ESQUERDA.
     * Após a conversão de um byte para String, pode ocorrer de o processo não retornar todas as 8
     * casas, já que podem haver zeros a esquerda, ex: b=10 String=1010, por tanto, neste ponto o
     * zeros a esquerda devem ser preenchidos.
     * @param bin String original
     * @param leng Tamanho final da String
     * @return String original com os complementos de zeros a esquerda
     */
    private static String completaZerosEsquerda(String bin, int leng) {
        StringBuffer buffer = new StringBuffer();
        for (int x = 0; x < leng - bin.length(); x++)
            buffer.append("0");
        return buffer.append(bin).toString();
    }
}
